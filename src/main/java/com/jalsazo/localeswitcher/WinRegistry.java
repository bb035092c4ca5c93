/*
 * Runs the Windows reg command as a child process to query and set string values, and maps the two
 * supported root-key numbers to reg's short names. Every call goes through reg, which reports
 * failure only as a null result.
 */
package com.jalsazo.localeswitcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads and writes REG_SZ values through Windows' own reg command.
 */
public class WinRegistry {

	private static final String REG_SZ = "    REG_SZ    ";

	/**
	 * Returns null when the key or value is not there (reg exits non-zero).
	 */
	public static String readString(int hkey, String key, String valueName) throws IOException, InterruptedException {
		String output = reg("query", rootKey(hkey) + "\\" + key, "/v", valueName);
		if (output == null)
			return null;
		// the value's line reads "    <valueName>    REG_SZ    <value>"
		for (String line : output.split("\n")) {
			// Matching on the separator with its padding finds only REG_SZ lines; for example "
			// lang    REG_SZ    de_DE" yields "de_DE".
			int at = line.indexOf(REG_SZ);
			// Value names compare case-insensitively, as the registry treats them.
			if (at >= 0 && line.substring(0, at).trim().equalsIgnoreCase(valueName))
				return line.substring(at + REG_SZ.length());
		}
		return null;
	}

	public static void writeStringValue(int hkey, String key, String valueName, String value) throws IOException, InterruptedException {
		// /f overwrites an existing value without prompting, and a non-zero exit becomes an
		// IOException.
		if (reg("add", rootKey(hkey) + "\\" + key, "/v", valueName, "/t", "REG_SZ", "/d", value, "/f") == null)
			throw new IOException("reg add failed for " + key + "\\" + valueName);
	}

	private static String rootKey(int hkey) {
		// -2147483646 = HKEY_LOCAL_MACHINE, -2147483647 = HKEY_CURRENT_USER
		if (hkey == -2147483646)
			return "HKLM";
		if (hkey == -2147483647)
			return "HKCU";
		throw new IllegalArgumentException("Unknown registry root key: " + hkey);
	}

	/**
	 * Returns reg's output, or null when it exits non-zero.
	 */
	private static String reg(String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 1];
		command[0] = "reg";
		System.arraycopy(args, 0, command, 1, args.length);
		// Merging stderr into stdout means a single stream is drained to its end before waitFor,
		// so the child cannot stall on a full error pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder output = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null)
				output.append(line).append('\n');
		}
		return process.waitFor() == 0 ? output.toString() : null;
	}
}
