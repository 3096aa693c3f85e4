package de.o33.license.v2;

import de.o33.license.v2.module.Determine2;
import de.starface.core.component.StarfaceComponentProvider;
import de.starface.core.component.utils.MailComponent;
import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.jpa.v3.License;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.module.core.ModuleRegistry;
import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.Variable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.InvocationInfo;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

/**
 * Plays STARFACE's part: fills the stand-in host, takes the license file named on the command line as the module's
 * resource and calls the module function Determine2 on it.
 */
public final class Example {
    /**
     * Tests use this id for group limits. The group holds two of the three accounts.
     */
    public static final Integer GROUP_ID = 7;

    private Example() {
    }

    public static void main(String[] args) {
        // args[0] must name the license file. Making the path absolute keeps getParentFile from
        // returning null for a bare file name.
        File license = new File(args[0]).getAbsoluteFile();
        // The file's folder becomes the resource directory. Determine2 is given only the file
        // name.
        IRuntimeEnvironment context = host(license.getParentFile(), new SimpleLog("Determine2"));
        Determine2 determine2 = determine2(license.getName());
        determine2.execute(context);
        System.out.println("success: " + determine2.success);
        System.out.println("module instance disabled: " + context.getInvocationInfo().getModuleInstance().getDisabled());
    }

    /** A STARFACE 6.7.1.2 with a server license, two admins, three user accounts and a group of two. */
    public static IRuntimeEnvironment host(File resourceDirectory, Log log) {
        // The version is static, so every host call puts it back after tests that change it.
        StarfaceReleaseInfo.setVersion("6.7.1.2");
        Module module = new Module("Callcenter", "o33");
        // The variable name matches determine2's productNumberVarName, and the value matches the
        // product number in the tests' licenses.
        module.setInputVar("PRODUCT_NUMBER", new Variable("OB-12345"));
        // LicenseFileBOTest removes the warning record kept under this instance id.
        ModuleInstance instance = new ModuleInstance("callcenter-1", false);
        ModuleRegistry moduleRegistry = new ModuleRegistry();
        moduleRegistry.register(instance);
        GroupHandler groupHandler = new GroupHandler();
        groupHandler.addGroup(GROUP_ID, new GroupHandler.Group("Support", List.of("anna", "ben")));

        StarfaceComponentProvider provider = new StarfaceComponentProvider();
        provider.register(ModuleRegistry.class, moduleRegistry);
        provider.register(GroupHandler.class, groupHandler);
        provider.register(PersonAndAccountHandler.class, new PersonAndAccountHandler(
                List.of("admin@pbx.example", "it@pbx.example"), List.of("anna", "ben", "carl")));
        provider.register(MailComponent.class, new MailComponent("starface@pbx.example"));
        // This key must equal serverLicenseKey in the tests' licenses.
        provider.register(LicenseComponent.class, new LicenseComponent(new License("ABCD-EFGH-IJKL-MNOP")));
        return new IRuntimeEnvironment(log, new InvocationInfo(module, instance), provider, resourceDirectory);
    }

    /** The module function with its input variables set as the module configures it. */
    public static Determine2 determine2(String license) {
        Determine2 determine2 = new Determine2();
        determine2.license = license;
        determine2.productNumberVarName = "PRODUCT_NUMBER";
        // This path is the same one UpdateLicenseBOTest's webhook serves.
        determine2.webhookUrl = "http://127.0.0.1:8000/hooks/create-muv-license-webhook";
        return determine2;
    }
}
