/*
 * Wraps a single SuplyAuthImageInfo on top of BaseData; the getter returns the stored object
 * itself, which is null until the setter runs.
 */
package com.example.lazycatbusiness.data;

public class SuplyAuthImageData extends BaseData{
 private SuplyAuthImageInfo memberUserInfoIDIamge;

public SuplyAuthImageInfo getMemberUserInfoIDIamge() {
	return memberUserInfoIDIamge;
}

public void setMemberUserInfoIDIamge(SuplyAuthImageInfo memberUserInfoIDIamge) {
	this.memberUserInfoIDIamge = memberUserInfoIDIamge;
}
 
}
