/*
 * Holds seven ints laid out like a native version structure. The first slot records the structure
 * size in bytes, the getters read the other six slots, and toString joins them as name=value pairs
 * each ended by a semicolon.
 */
package fr.ralbetor.driveragent;

public class AgentVersionInfo {
	int[] buffer;
	public AgentVersionInfo() {
		buffer = new int[7];
		// The size field is 7 ints times 4 bytes, which gives 28.
		buffer[0] = buffer.length*4;
	}
	public int getDwSize() { return buffer[0]; }
	public int getDwProductVersion() { return buffer[1]; }
	public int getDwProductRevision() { return buffer[2]; }
	public int getDwAgentVersion() { return buffer[3]; }
	public int getDwAgentRevision() { return buffer[4]; }
	public int getDwClassDriverVersion() { return buffer[5]; }
	public int getDwClassDriverRevision() { return buffer[6]; }
	/**
	 * toString : retourne des informations
	 */
	public String toString() {
		return "ProductVersion="+getDwProductVersion()+";"+
				"ProductRevision="+getDwProductRevision()+";"+
				"AgentVersion="+getDwAgentVersion()+";"+
				"AgentRevision="+getDwAgentRevision()+";"+
				"ClassDriverVersion="+getDwClassDriverVersion()+";"+
				"ClassDriverRevision="+getDwClassDriverRevision()+";";
	}
}
