package com.alveren.analytics;

import org.openudid.OpenUDID_manager;

/**
 * Reads the open device id once OpenUDID_manager.sync(context) has produced it.
 */
public final class OpenUDIDAdapter {

	private OpenUDIDAdapter() {
	}

	/**
	 * The open device id, or null while OpenUDID has none yet (the caller then uses its own
	 * stored random id).
	 */
	public static String getOpenUDID() {
		return OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID() : null;
	}
}
