/*
 * Holds one queued file. The name and path are fixed, and the upload state can change.
 */
package unnamed;

/**
 * A file in UploadDocumentActivity's upload queue: its name, its absolute path and whether the
 * server has stored it.
 */
public class UploadFile {
	private final String fileName;
	private final String filePath;
	/**
	 * The only field that changes after construction, flipped through setUploaded once the server
	 * has stored the file.
	 */
	private boolean uploaded;

	public UploadFile(String fileName, String filePath, boolean uploaded) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.uploaded = uploaded;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
