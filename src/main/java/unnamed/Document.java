/*
 * Value holder whose DocId is fixed at construction while the file name can change, so a renamed
 * entry keeps its identity.
 */
package unnamed;

/**
 * A stored document of a user, as listed by DocumentService.getDocuments (DocId, FileName).
 */
public class Document {
	private final String docId;
	private String fileName;

	public Document(String docId, String fileName) {
		this.docId = docId;
		this.fileName = fileName;
	}

	public String getDocId() {
		return docId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
