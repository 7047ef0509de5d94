package com.goolink.comm;

/** A playing source: the device's record name and its channel (0-based). */
public class SourceIdent {
	private final String recordName;
	private final int chanIndex;

	public SourceIdent(String recordName, int chanIndex) {
		this.recordName = recordName;
		this.chanIndex = chanIndex;
	}

	public String getRecordName() {
		return recordName;
	}

	public int getChanIndex() {
		return chanIndex;
	}

	public boolean is(String name, int chan) {
		return recordName.equals(name) && chanIndex == chan;
	}
}
