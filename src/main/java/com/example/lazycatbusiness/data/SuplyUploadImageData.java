/*
 * Extends BaseData with a folder name and an image name, both stored as text unchanged.
 */
package com.example.lazycatbusiness.data;

public class SuplyUploadImageData extends BaseData {
    /**
     * Shares its name with PictureFolderName in the product classes, but nothing here copies
     * values between them.
     */
    private String PictureFolderName;
    private String ImageName;

    public String getPictureFolderName() {
        return PictureFolderName;
    }

    public void setPictureFolderName(String pictureFolderName) {
        PictureFolderName = pictureFolderName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }
}
