/*
 * Mutable bean with no constructor arguments; name has a setter only, and the document stays null
 * until setDocument is called.
 */
package unnamed;

/**
 * A candidate paired with one of its documents, the unit the candidate list groups by candidate number.
 */
public class CandidateEntry {
	private String candno;
	private String name;
	private DocumentEntry document;

	public String getCandno() {
		return candno;
	}

	public void setCandno(String candno) {
		this.candno = candno;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DocumentEntry getDocument() {
		return document;
	}

	public void setDocument(DocumentEntry document) {
		this.document = document;
	}
}
