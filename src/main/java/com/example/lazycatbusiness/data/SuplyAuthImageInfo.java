/*
 * Holds one user's set of image fields as plain Strings, each stored and returned unchanged: a
 * username, six fields named as images, an imagepathUrl, and Tag and WorkUser__. There is no
 * validation, and no method combines any of the values.
 */
package com.example.lazycatbusiness.data;

public class SuplyAuthImageInfo {
  private String username;
  private String BusinessIicenseImage;
  private String OrganizationCodeCertificateImage;
  private String TaxRegistrationCertificateImage;
  private String Tag;
  private String WorkUser__;
  /**
   * imagepathUrl is kept apart from the six image fields, and no method here joins it with them.
   * Any caller that needs a combined value has to build it.
   */
  private String imagepathUrl;
  /**
   * The three OtherPassport fields are independent slots rather than a list or count. An unset
   * slot stays null, so callers must check each one separately.
   */
  private String OtherPassportOneImage;
  private String OtherPassportTwoImage;
  private String OtherPassportThreeImage;
  
public String getOtherPassportOneImage() {
	return OtherPassportOneImage;
}
public void setOtherPassportOneImage(String otherPassportOneImage) {
	OtherPassportOneImage = otherPassportOneImage;
}
public String getOtherPassportTwoImage() {
	return OtherPassportTwoImage;
}
public void setOtherPassportTwoImage(String otherPassportTwoImage) {
	OtherPassportTwoImage = otherPassportTwoImage;
}
public String getOtherPassportThreeImage() {
	return OtherPassportThreeImage;
}
public void setOtherPassportThreeImage(String otherPassportThreeImage) {
	OtherPassportThreeImage = otherPassportThreeImage;
}
public String getImagepathUrl() {
	return imagepathUrl;
}
public void setImagepathUrl(String imagepathUrl) {
	this.imagepathUrl = imagepathUrl;
}
public String getUsername() {
	return username;
}
public void setUsername(String username) {
	this.username = username;
}
public String getBusinessIicenseImage() {
	return BusinessIicenseImage;
}
public void setBusinessIicenseImage(String businessIicenseImage) {
	BusinessIicenseImage = businessIicenseImage;
}
public String getOrganizationCodeCertificateImage() {
	return OrganizationCodeCertificateImage;
}
public void setOrganizationCodeCertificateImage(
		String organizationCodeCertificateImage) {
	OrganizationCodeCertificateImage = organizationCodeCertificateImage;
}
public String getTaxRegistrationCertificateImage() {
	return TaxRegistrationCertificateImage;
}
public void setTaxRegistrationCertificateImage(
		String taxRegistrationCertificateImage) {
	TaxRegistrationCertificateImage = taxRegistrationCertificateImage;
}
public String getTag() {
	return Tag;
}
public void setTag(String tag) {
	Tag = tag;
}
public String getWorkUser__() {
	return WorkUser__;
}
public void setWorkUser__(String workUser__) {
	WorkUser__ = workUser__;
}
  
  
}
