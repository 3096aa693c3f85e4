/*
 * Carries the values of one license: where it is stored, the product it belongs to, its end time,
 * allowed version pattern, server license key and user limit. The constructor is private, so
 * instances come from the nested builder. The builder collects values through chained
 * with-methods, and createLicenseDTO copies them into a new object. Setters allow any field to
 * change afterwards, and any field never set stays null.
 */
package de.o33.license.v2.dto;

import java.time.ZonedDateTime;

public class LicenseDTO {

	private String absolutePath;
	private String productNumber;
	private ZonedDateTime validUntil;
	private String allowedStarfaceVersion;
	private String serverLicenseKey;
	/**
	 * Boxed, so it is null when the builder never received a value. Code that unboxes it must
	 * handle that case.
	 */
	private Integer maxAllowedUser;

	private LicenseDTO(String absolutePath, String productNumber, ZonedDateTime validUntil, String allowedStarfaceVersion,
			String serverLicenseKey, Integer maxAllowedUser) {
		this.absolutePath = absolutePath;
		this.productNumber = productNumber;
		this.validUntil = validUntil;
		this.allowedStarfaceVersion = allowedStarfaceVersion;
		this.serverLicenseKey = serverLicenseKey;
		this.maxAllowedUser = maxAllowedUser;
	}

	public String getAbsolutePath() {
		return this.absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getProductNumber() {
		return this.productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public ZonedDateTime getValidUntil() {
		return this.validUntil;
	}

	public void setValidUntil(ZonedDateTime validUntil) {
		this.validUntil = validUntil;
	}

	public String getAllowedStarfaceVersion() {
		return this.allowedStarfaceVersion;
	}

	public void setAllowedStarfaceVersion(String allowedStarfaceVersion) {
		this.allowedStarfaceVersion = allowedStarfaceVersion;
	}

	public String getServerLicenseKey() {
		return this.serverLicenseKey;
	}

	public void setServerLicenseKey(String serverLicenseKey) {
		this.serverLicenseKey = serverLicenseKey;
	}

	public Integer getMaxAllowedUser() {
		return this.maxAllowedUser;
	}

	public void setMaxAllowedUser(Integer maxAllowedUser) {
		this.maxAllowedUser = maxAllowedUser;
	}

	/**
	 * Each call returns a new builder with every field null.
	 */
	public static LicenseDTOBuilder builder() {
		return new LicenseDTOBuilder();
	}

	/**
	 * Mirrors the DTO fields one for one, and each with-method returns this so calls can be
	 * chained.
	 */
	public static class LicenseDTOBuilder {
		private String absolutePath;
		private String productNumber;
		private ZonedDateTime validUntil;
		private String allowedStarfaceVersion;
		private String serverLicenseKey;
		private Integer maxAllowedUser;

		public LicenseDTOBuilder withAbsolutePath(String absolutePath) {
			this.absolutePath = absolutePath;
			return this;
		}

		public LicenseDTOBuilder withProductNumber(String productNumber) {
			this.productNumber = productNumber;
			return this;
		}

		public LicenseDTOBuilder withValidUntil(ZonedDateTime validUntil) {
			this.validUntil = validUntil;
			return this;
		}

		public LicenseDTOBuilder withAllowedStarfaceVersion(String allowedStarfaceVersion) {
			this.allowedStarfaceVersion = allowedStarfaceVersion;
			return this;
		}

		public LicenseDTOBuilder withServerLicenseKey(String serverLicenseKey) {
			this.serverLicenseKey = serverLicenseKey;
			return this;
		}

		public LicenseDTOBuilder withMaxAllowedUser(Integer maxAllowedUser) {
			this.maxAllowedUser = maxAllowedUser;
			return this;
		}

		/**
		 * The builder's fields are not reset here, so calling it again gives a second, independent
		 * object holding the same values.
		 */
		public LicenseDTO createLicenseDTO() {
			return new LicenseDTO(this.absolutePath, this.productNumber, this.validUntil, this.allowedStarfaceVersion, this.serverLicenseKey,
					this.maxAllowedUser);
		}

	}

}
