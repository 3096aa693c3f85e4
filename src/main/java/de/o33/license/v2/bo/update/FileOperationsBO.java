package de.o33.license.v2.bo.update;

import de.o33.license.v2.exception.ReplaceLicenseException;
import de.vertico.starface.Defaults;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.helpers.runtime.ExecutionResult;
import de.vertico.starface.helpers.runtime.ProcessExecutor;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang3.StringUtils;

/**
 * Every file access goes through shell commands run as root, so each path and content value is
 * embedded in a shell string and must be quoted.
 */
class FileOperationsBO {
    private final IRuntimeEnvironment context;
    private static final String STARFACE_MODULE_REPO_PATH = "/var/starface/module/modules/repo/%s.sh";
    private static final String WRITE_FILE_CMD = "echo '%s' > '%s'";
    private static final String FILE_EXISTS_CMD = "[ -f '%s' ]";

    FileOperationsBO(IRuntimeEnvironment context) {
        this.context = context;
    }

    /**
     * The file is only overwritten if it already exists. A missing file, a non-zero exit code or
     * any exception all become ReplaceLicenseException.
     */
    void replaceLicense(String path, String newContent) throws ReplaceLicenseException {
        try {
            if (fileExists(path) && writeFile(path, newContent)) {
                return;
            }
        } catch (Exception e) {
        }
        throw new ReplaceLicenseException();
    }

    private boolean fileExists(String path) throws Exception {
        final String command = String.format(FILE_EXISTS_CMD, escapeSingleQuotes(path));
        return executeCommand(command) == 0;
    }

    private boolean writeFile(String path, String content) throws Exception {
        // echo adds a trailing newline, so the file holds the content followed by a line break.
        final String command = String.format(WRITE_FILE_CMD, escapeSingleQuotes(content), escapeSingleQuotes(path));
        return executeCommand(command) == 0;
    }

    // Makes a value safe for use inside a single-quoted shell argument
    private static String escapeSingleQuotes(String value) {
        // Each ' closes the quote, emits an escaped quote and reopens it. For example, it's
        // becomes it'\''s.
        return value == null ? null : value.replace("'", "'\\''");
    }

    private int executeCommand(String command) throws Exception {
        // The version is read and parsed again for every command.
        return isSecuredStarface() ? executeOnSecured(context, command) : executeOnUnsecured(command);
    }

    private int executeOnSecured(IRuntimeEnvironment context, String command) throws Exception {
        File tempFile = writeCommandToFile(command);
        if (tempFile != null) {
            int exitCode = executeScript(context, tempFile);
            // Reached only when executeScript returns normally. If it throws, the script file
            // stays in the repo directory.
            Files.delete(Paths.get(tempFile.getAbsolutePath()));
            return exitCode;
        }

        // -1 is never 0, so a script that could not be made executable counts as failure.
        return -1;
    }

    private int executeOnUnsecured(String command) throws IOException, InterruptedException {
        // bash -s reads the command to run from standard input.
        final String executor = "sudo -u root  bash -s";
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(executor);
            process.getOutputStream().write(command.getBytes());
            // bash -s reads until end of input, so the stream must be closed before waiting
            process.getOutputStream().close();
            return process.waitFor();
        } finally {
            if (process != null) {
                process.getOutputStream().close();
            }
        }
    }

    /**
     * Secured means version 6.4.3 or later. For example, 6.4.2 gives false and 6.5.0 or 7.0 gives
     * true. Any non-numeric part throws NumberFormatException, and a 6.4 version with no third
     * part throws IndexOutOfBoundsException.
     */
    private boolean isSecuredStarface() {
        String version = StarfaceReleaseInfo.getVersion();
        List<String> versionStrings = Arrays.asList(version.split(Pattern.quote(".")));
        List<Integer> versionNumbers = new ArrayList<>(4);

        for (String versionString : versionStrings) {
            versionNumbers.add(Integer.parseInt(versionString));
        }

        if (versionNumbers.get(0) < 6) {
            return false;
        }

        if (versionNumbers.get(0) == 6 && versionNumbers.get(1) < 4) {
            return false;
        }

        if (versionNumbers.get(0) == 6 && versionNumbers.get(1) == 4 && versionNumbers.get(2) < 3) {
            return false;
        }

        return true;
    }

    private File writeCommandToFile(String command) throws FileNotFoundException, UnsupportedEncodingException {
        // A random UUID name keeps concurrent calls from sharing a script file.
        String fileName = String.format(STARFACE_MODULE_REPO_PATH, UUID.randomUUID());

        try (PrintWriter writer = new PrintWriter(fileName, StandardCharsets.UTF_8.name())) {
            writer.println("#!/bin/bash");
            writer.println(command);
            writer.flush();
        }

        File tempFile = new File(fileName);

        // A null result here makes executeOnSecured return -1.
        return tempFile.setExecutable(true) ? tempFile : null;
    }

    private int executeScript(IRuntimeEnvironment context, File commandFile) throws Exception {
        final CommandLine cl = new CommandLine("sudo");

        final File executeAsRootScriptFile = new File(Defaults.getAbsolutePathForScript("execute-as-root.sh"));
        int resultCode = -1;

        cl.addArgument(executeAsRootScriptFile.getAbsoluteFile().toString());
        String scriptFilePath = getResourceFilepath(context, commandFile.getAbsolutePath());

        if (scriptFilePath != null) {
            cl.addArgument(scriptFilePath);
            ExecutionResult result = ProcessExecutor.executeCommandQuietly(cl, null, null);
            resultCode = result.getExitCode();

            // The exit code is captured first, but the first collected exception is rethrown
            // instead of returning that code.
            if (result.getExceptions().size() > 0) {
                for (Exception e : result.getExceptions()) {
                    throw e;
                }
            }
        }

        return resultCode;
    }

    private String getResourceFilepath(IRuntimeEnvironment context, String resource) {
        if (StringUtils.isEmpty(resource)) {
            return null;
        }

        File file = context.findResourceFile(resource);
        // A missing resource or a directory gives null, which leaves the result code at -1.
        return (file.exists() && file.isFile()) ? file.getAbsolutePath() : null;
    }
}
