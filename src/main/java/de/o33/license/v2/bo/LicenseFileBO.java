package de.o33.license.v2.bo;

import de.o33.license.v2.bo.bouncycastle.DecryptBO;
import de.o33.license.v2.bo.mail.MailBO;
import de.o33.license.v2.bo.validate.ValidatorBO;
import de.o33.license.v2.bo.validate.condition.ExpirationDateCondition;
import de.o33.license.v2.bo.validate.condition.MaxAllowedGroupUsersCondition;
import de.o33.license.v2.bo.validate.condition.MaxAllowedUsersCondition;
import de.o33.license.v2.bo.validate.condition.ProductNumberCondition;
import de.o33.license.v2.bo.validate.condition.StarfaceServerLicenseCondition;
import de.o33.license.v2.bo.validate.condition.StarfaceVersionCondition;
import de.o33.license.v2.dto.LicenseDTO;
import de.o33.license.v2.exception.ErrorParsingLicenseException;
import de.o33.license.v2.exception.ErrorReadingLicenseException;
import de.o33.license.v2.exception.FileIsNotPGPException;
import de.o33.license.v2.exception.InvalidPublicKeyException;
import de.o33.license.v2.exception.LicensePersistenceException;
import de.o33.license.v2.exception.TamperedLicenseException;
import de.o33.license.v2.util.IDateTimeUtil;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads a signed license file, checks its conditions and mails the admins before it expires.
 */
public class LicenseFileBO {
    /**
     * A warning is due once validUntil is at most this many days ahead. With now on the 1st at
     * 12:00, a license running until the 9th at 12:00 is due, but one running until 12:00:01 is
     * not.
     */
    private static final int WARNING_DAYS_BEFORE_EXPIRATION = 8;

    private final IRuntimeEnvironment context;
    private final LicenseDTO licenseDTO;
    private final ValidatorBO validatorBO = new ValidatorBO();

    public LicenseFileBO(IRuntimeEnvironment context, String path, Integer groupId, String productNumberVarName,
            IDateTimeUtil dateTimeUtil) throws ErrorReadingLicenseException, TamperedLicenseException,
            FileIsNotPGPException, InvalidPublicKeyException, ErrorParsingLicenseException,
            LicensePersistenceException {
        // The file is read and its signature checked before any field is set. A file that fails is
        // never parsed.
        this(context, verifiedMessage(path), path, groupId, productNumberVarName, dateTimeUtil);
    }

    /**
     * Takes the license text directly, with no signature check. path is only stored in the DTO.
     */
    LicenseFileBO(IRuntimeEnvironment context, String licenseText, String path, Integer groupId,
            String productNumberVarName, IDateTimeUtil dateTimeUtil)
            throws ErrorParsingLicenseException, LicensePersistenceException {
        this.context = context;
        // Parsed first, because every condition below reads from the DTO.
        this.licenseDTO = parse(licenseText, path);

        validatorBO.addCondition(new ExpirationDateCondition(dateTimeUtil, licenseDTO.getValidUntil()));
        // A null, empty or whitespace-only variable name selects the two-argument condition.
        validatorBO.addCondition(StringUtils.isBlank(productNumberVarName)
                ? new ProductNumberCondition(context, licenseDTO.getProductNumber())
                : new ProductNumberCondition(context, productNumberVarName, licenseDTO.getProductNumber()));
        validatorBO.addCondition(new StarfaceServerLicenseCondition(context, licenseDTO.getServerLicenseKey()));
        validatorBO.addCondition(new StarfaceVersionCondition(licenseDTO.getAllowedStarfaceVersion()));
        Integer maxAllowedUser = licenseDTO.getMaxAllowedUser();
        // A license without maxAllowedUser gets no user-count condition. With a groupId, only that
        // group's members are counted.
        if (maxAllowedUser != null) {
            validatorBO.addCondition(groupId != null
                    ? new MaxAllowedGroupUsersCondition(context, groupId, maxAllowedUser)
                    : new MaxAllowedUsersCondition(context, maxAllowedUser));
        }

        // Building a valid license can send mail. An invalid one sends neither a warning nor an
        // all-clear, and leaves the record as it is.
        if (isValid()) {
            mailAdmins(dateTimeUtil);
        }
    }

    private static String verifiedMessage(String path) throws ErrorReadingLicenseException,
            TamperedLicenseException, FileIsNotPGPException, InvalidPublicKeyException {
        String message = new DecryptBO(path).getDecryptedMessageFromFile();
        // A message that could not be recovered counts as tampered, not as unreadable.
        if (message == null) {
            throw new TamperedLicenseException();
        }
        return message;
    }

    private static LicenseDTO parse(String licenseText, String path) throws ErrorParsingLicenseException {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(licenseText));
            // maxAllowedUser is the only optional key. The other four must be present.
            String maxAllowedUser = properties.getProperty("maxAllowedUser");
            // A missing required key becomes a NullPointerException, from requireNonNull or from
            // ZonedDateTime.parse(null). validUntil needs an offset, as in 2030-01-31T12:00+01:00.
            // maxAllowedUser is trimmed, so " 25 " gives 25.
            return LicenseDTO.builder()
                    .withAbsolutePath(path)
                    .withProductNumber(Objects.requireNonNull(properties.getProperty("productNumber")))
                    .withValidUntil(ZonedDateTime.parse(properties.getProperty("validUntil")))
                    .withAllowedStarfaceVersion(Objects.requireNonNull(properties.getProperty("allowedStarfaceVersion")))
                    .withServerLicenseKey(Objects.requireNonNull(properties.getProperty("serverLicenseKey")))
                    .withMaxAllowedUser(maxAllowedUser == null ? null : Integer.valueOf(maxAllowedUser.trim()))
                    .createLicenseDTO();
        } catch (IOException | NullPointerException | DateTimeParseException | NumberFormatException e) {
            // Read errors, missing keys, bad dates and bad numbers all end here as the same
            // exception.
            throw new ErrorParsingLicenseException();
        }
    }

    private void mailAdmins(IDateTimeUtil dateTimeUtil) throws LicensePersistenceException {
        PersistenceBO persistenceBO = new PersistenceBO(context);
        ZonedDateTime validUntil = licenseDTO.getValidUntil();
        // The comparison is inclusive: exactly 8 days ahead still counts as soon.
        boolean expiresSoon = !validUntil.isAfter(dateTimeUtil.now().plusDays(WARNING_DAYS_BEFORE_EXPIRATION));
        // Any recorded time counts as warned. The time itself is not compared.
        boolean warned = persistenceBO.getWarningMailBeenSend() != null;

        // The record is what stops later checks from mailing again while the license stays within
        // the window.
        if (expiresSoon && !warned) {
            new MailBO(context, persistenceBO, dateTimeUtil).sendExpirationWarning(validUntil);
        } else if (!expiresSoon && warned) {
            new MailBO(context, persistenceBO, dateTimeUtil).sendAllClearMail();
            // Clearing the record after the all-clear lets a later approach to expiry warn again.
            persistenceBO.setWarningMailBeenSend(null);
        }
    }

    public boolean isValid() {
        return validatorBO.isValid();
    }

    /**
     * @return true if the STARFACE version is the only condition the license fails.
     */
    public boolean isOnlyInvalidVersion() {
        // This holds only when the version condition is the sole failure. No failures, or any
        // second failure, gives false.
        return List.of(StarfaceVersionCondition.class).equals(validatorBO.getErrorConditions());
    }

    public LicenseDTO getLicenseDTO() {
        return licenseDTO;
    }

    public void printInvalidCauses() {
        // Each cause is logged at error level.
        validatorBO.getErrors().forEach(context.getLog()::error);
    }
}
