/*
 * Checks a license file resource from a module function and disables the module instance when the
 * check does not succeed. execute hands the shared DateTimeUtil to handleLicense, which resolves
 * the resource and builds a LicenseFileBO. A valid license sets success. If only the version is
 * invalid, UpdateLicenseBO runs and then execute is entered again to re-check. Named license
 * failures are caught one by one and their messages collected, and the instance-wide success flag
 * decides afterwards whether the error is logged and deactivate runs.
 */
package de.o33.license.v2.module;

import de.o33.license.v2.bo.LicenseFileBO;
import de.o33.license.v2.bo.update.UpdateLicenseBO;
import de.o33.license.v2.exception.AutoUpdateFailedException;
import de.o33.license.v2.exception.ErrorParsingLicenseException;
import de.o33.license.v2.exception.ErrorReadingLicenseException;
import de.o33.license.v2.exception.FetchLicenseException;
import de.o33.license.v2.exception.FileIsNotPGPException;
import de.o33.license.v2.exception.InvalidPublicKeyException;
import de.o33.license.v2.exception.LicensePersistenceException;
import de.o33.license.v2.exception.MissingLicenseFileException;
import de.o33.license.v2.exception.ReplaceLicenseException;
import de.o33.license.v2.exception.TamperedLicenseException;
import de.o33.license.v2.util.DateTimeUtil;
import de.o33.license.v2.util.IDateTimeUtil;
import de.vertico.starface.module.core.ModuleRegistry;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.ModuleInstanceProject;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;

@Function(visibility = Visibility.Private)
public class Determine2 implements IBaseExecutable {

    /**
     * Header of the logged error; each caught failure is appended below it.
     */
    private static final String ERROR_MSG = "There is an issue with your license:\n";

    /**
     * Name of a file resource, resolved through context.findResourceFile; a null result becomes
     * MissingLicenseFileException.
     */
    @InputVar(type = VariableType.FILE_RESOURCE)
    public String license;

    @InputVar(type = VariableType.STRING)
    public String productNumberVarName;

    @InputVar(type = VariableType.STARFACE_GROUP)
    public Integer groupId;

    /**
     * Used only when the license is invalid solely by version, as the target for UpdateLicenseBO.
     */
    @InputVar(type = VariableType.STRING)
    public String webhookUrl = "http://license-server.example:8000/hooks/create-muv-license-webhook";

    /**
     * Starts false and is set true only in handleLicense on a valid license; nothing here resets
     * it, and a nested retry's result is seen by the outer execute.
     */
    @OutputVar(type = VariableType.BOOLEAN)
    public boolean success = false;

    @Override
    public void execute(IRuntimeEnvironment context) {
        Log log = context.getLog();
        StringBuilder sb = new StringBuilder(ERROR_MSG);
        try {
            // handleLicense takes the IDateTimeUtil interface, so a different clock can be
            // supplied than this singleton.
            handleLicense(context, DateTimeUtil.getInstance());
        } catch (MissingLicenseFileException
                 | AutoUpdateFailedException
                 | ErrorReadingLicenseException
                 | ErrorParsingLicenseException
                 | TamperedLicenseException
                 | InvalidPublicKeyException
                 | FileIsNotPGPException
                 | LicensePersistenceException
                 | FetchLicenseException
                 | ReplaceLicenseException e) {
            // Most of these exceptions return fixed text, so a missing file appends "\n - Missing
            // license. - \n".
            sb.append("\n - ").append(e.getMessage()).append(" - \n");
        } catch (Exception e) {
            // This generic branch catches URISyntaxException and runtime exceptions. Throwable
            // subclasses not listed above do not extend Exception and would not land here.
            sb.append("\n - Error in module.\n");
        }

        // success can be false without any exception, after printInvalidCauses, and then only the
        // header is logged before deactivation.
        if (!success) {
            log.error(sb.toString());
            deactivate(context);
        }
    }

    /**
     * Returns normally in three cases: a valid license, a finished update-and-retry, or after
     * printing invalid causes. A missing resource is raised as MissingLicenseFileException.
     */
    void handleLicense(IRuntimeEnvironment context, IDateTimeUtil dateTimeUtil) throws LicensePersistenceException,
            ErrorReadingLicenseException, TamperedLicenseException,
            ErrorParsingLicenseException, FileIsNotPGPException,
            InvalidPublicKeyException, FetchLicenseException,
            ReplaceLicenseException, AutoUpdateFailedException,
            URISyntaxException, MissingLicenseFileException {
        File path = context.findResourceFile(this.license);
        if (path != null) {
            LicenseFileBO licenseFileBO = new LicenseFileBO(context, path.getPath(), groupId, productNumberVarName, dateTimeUtil);
            if (licenseFileBO.isValid()) {
                success = true;
                return;
            }

            // The retry re-enters execute, so a retry that still fails logs and deactivates on its
            // own. Because success is shared, the outer execute then skips deactivation only if
            // the retry validated.
            if (licenseFileBO.isOnlyInvalidVersion()) {
                UpdateLicenseBO updateLicenseBO = new UpdateLicenseBO(context, licenseFileBO.getLicenseDTO(), webhookUrl);
                updateLicenseBO.execute();
                execute(context); // Try again
                // Returning here skips printInvalidCauses for the first attempt.
                return;
            }
            // No exception follows, so success stays false and execute logs the bare header and
            // deactivates.
            licenseFileBO.printInvalidCauses();
        } else {
            throw new MissingLicenseFileException();
        }
    }

    /**
     * Disables the module instance that invoked this function, through the ModuleRegistry fetched
     * from the context provider.
     */
    private void deactivate(IRuntimeEnvironment context) {
        try {
            ModuleInstance thisInstance = context.getInvocationInfo().getModuleInstance();
            ModuleRegistry moduleRegistry = context.provider().fetch(ModuleRegistry.class);
            // An instance that is already disabled is left untouched.
            if (!thisInstance.getDisabled()) {
                // Changes go to an editable copy fetched by id, which updateModuleInstance then
                // saves after a 100 ms pause.
                ModuleInstanceProject editableInstance = moduleRegistry.getInstance4Edit(thisInstance.getId());
                moduleRegistry.activateModuleInstance(editableInstance, false);
                Thread.sleep(100L);
                moduleRegistry.updateModuleInstance(editableInstance);
            }
        } catch (Exception ignored) {
        }
    }
}
