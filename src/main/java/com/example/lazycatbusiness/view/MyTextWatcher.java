package com.example.lazycatbusiness.view;

import com.example.lazycatbusiness.listener.DefindTextviewListener;

/**
 * 空实现的TextWatcher，子类只需重写用到的方法（与 DefindTextviewListener 相同）
 */
public class MyTextWatcher extends DefindTextviewListener {
}
