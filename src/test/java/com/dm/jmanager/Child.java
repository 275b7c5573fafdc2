package com.dm.jmanager;

import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.SQLDialect;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs a main class in a JVM of its own, as a new start of the program, with DM_HOME
 * set; its own main prints jmanager.xml as the program reads it on such a start.
 */
public final class Child {

	private Child() {
	}

	/** Starts the class's main; its output goes to the file out. */
	public static Process start(String dmHome, File out, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out);
		pb.environment().put("DM_HOME", dmHome);
		return pb.start();
	}

	/** Runs the class's main to its end (at most 60 s) and gives back what it printed. */
	public static String run(String dmHome, String mainClass, String... args) throws Exception {
		File out = File.createTempFile("child", ".out");
		Process p = start(dmHome, out, mainClass, args);
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly();
		return new String(Files.readAllBytes(out.toPath())) + "exit " + (p.isAlive() ? "none" : "" + p.exitValue());
	}

	/** The sites file as a new start of the program reads it. */
	public static String restart() throws Exception {
		return run(com.dm.util.DmUtil.getDM_HOME(), Child.class.getName());
	}

	public static void main(String[] args) throws Exception {
		System.out.println("encoding " + Configuration.getEncoding());
		for (Object group : Configuration.getAllGroups()) {
			System.out.println("group " + group);
			for (Object site : Configuration.getAllServers((String) group)) {
				SQLDialect d = Configuration.getSQLDialect((String) group, (String) site);
				System.out.println("site " + group + "/" + site + " " + d.getHost() + ":" + d.getPort() + " "
						+ d.getUsername() + " " + (Configuration.needPassword((String) group, (String) site) ? "ask" : d.getPassword()));
			}
		}
		System.exit(0);
	}
}
