package gr.ralnerel.plaavi.operations.client.jobs;

/**
 * One result file of a job: where to download it and its size in bytes, as the server's text.
 */
public class JobDownload {

	private String location;
	private String size;

	public JobDownload(String location, String size) {
		this.location = location;
		this.size = size;
	}

	public String getLocation() {
		return location;
	}

	public String getSize() {
		return size;
	}

}
