/*
 * Gives each subclass one StandInServer for the whole class, started before its first test and
 * stopped after its last. A test that stops it must put a new one in sServer.
 */
package com.torrivik.lib;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/** Runs the stand-in server of stubs/server on port 80, where stubs/hosts points the services' names. */
abstract class WithStandInServer {
	static StandInServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = new StandInServer(80);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}
}
