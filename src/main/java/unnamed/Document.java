package unnamed;

/**
 * A stored document of a user, as listed by DocumentService.getDocuments (DocId, FileName, Category).
 */
public class Document {
	private final String docId;
	private String fileName;
	private final String category;

	public Document(String docId, String fileName, String category) {
		this.docId = docId;
		this.fileName = fileName;
		this.category = category;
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

	public String getCategory() {
		return category;
	}
}
