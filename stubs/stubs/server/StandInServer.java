/*
 * Stand-in for the DMS OData back-end service, which can't be had: a small working replacement
 * for the tests and the start example. Plain JDK com.sun.net.httpserver on 127.0.0.1 (free port),
 * service root http://127.0.0.1:<port>/odata/. Its data comes from one seed file (stubs/seed.json)
 * and lives in memory; every answer is worked out from that state and the request (candidates,
 * categories, documents, uploads, registrations, consents, hires, feedback, per-user documents).
 * Sign-in is a plain stand-in: any user name gets a session. The calls are the ones the app makes
 * through unnamed.ApiClient, ServiceRequest, DocumentService and FeedbackService.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	/** The seed file the tests and the start example use (relative to the project folder). */
	public static final Path SEED = Paths.get("stubs", "seed.json");

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final java.nio.charset.Charset RAW = StandardCharsets.ISO_8859_1;

	/** One answer: HTTP code, bare content type and bytes. */
	private record Reply(int code, String type, byte[] body) {
	}

	private final HttpServer http;
	private final ExecutorService pool;

	// State, keyed the way the service's entity fields are named.
	private final List<Map<String, String>> candidates = new ArrayList<>();  // Candno, Empno, Name, Status, Remarks, Uidno
	private final List<Map<String, String>> categories = new ArrayList<>();  // CategoryCode, Description, CatInfo
	private final List<Map<String, String>> documents = new ArrayList<>();   // CandidateNo, CategoryCode, DocNo, Remarks, Filename
	private final Map<String, byte[]> files = new HashMap<>();               // "doc:<Cand>/<DocNo>", "offer:<ObjId>", "user:<DocId>"
	private final List<Map<String, String>> ddl = new ArrayList<>();
	private final Map<String, String> photo = new LinkedHashMap<>();
	private final Map<String, String> users = new LinkedHashMap<>();        // UserName -> UserId
	private final List<Map<String, String>> userDocs = new ArrayList<>();    // DocId, FileName, Category, UserId
	private final Map<String, Map<String, String>> targets = new HashMap<>(); // upload target id -> UserId, Category, DocId
	private final Map<String, String> sessions = new HashMap<>();            // SessionId -> AccessToken
	private final Map<String, Map<String, String>> registrations = new HashMap<>(); // Candno -> posted CandidateRegToDtl
	private final Map<String, Map<String, String>> consents = new HashMap<>();      // AadhaarNo -> consent
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private String maxPastDays = "30";
	private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
	private int nextId = 1;

	private StandInServer(Path seedFile) throws IOException {
		load(JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Loads the seed file and serves it on a free loopback port. */
	public static StandInServer start(Path seedFile) throws IOException {
		StandInServer server = new StandInServer(seedFile);
		server.http.start();
		return server;
	}

	/** The service root, ending with "/": the value for ApiConfig.baseUrl. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/odata/";
	}

	/** How many requests reached the server since it started. */
	public int requestCount() {
		return requests.get();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Starts the server with the seed file given (default stubs/seed.json) and prints the service root. */
	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Paths.get(args[0]) : SEED);
		System.out.println(server.baseUrl());
	}

	// ---------------------------------------------------------------- seed

	private void load(JsonObject seed) {
		maxPastDays = seed.get("MaxPastDays").getAsString();
		photo.putAll(row(seed.getAsJsonObject("PhotoResolution")));
		for (JsonElement e : seed.getAsJsonArray("Categories")) categories.add(row(e.getAsJsonObject()));
		for (JsonElement e : seed.getAsJsonArray("Candidates")) candidates.add(row(e.getAsJsonObject()));
		for (JsonElement e : seed.getAsJsonArray("Documents")) {
			Map<String, String> doc = row(e.getAsJsonObject());
			Map<String, String> cand = find(candidates, "Candno", doc.get("CandidateNo"));
			files.put("doc:" + doc.get("CandidateNo") + "/" + doc.get("DocNo"), pdf(describe(doc, "Category")
					+ " of " + cand.get("Name") + " (candidate " + doc.get("CandidateNo") + "), file " + doc.get("Filename")));
			documents.add(doc);
		}
		for (JsonElement e : seed.getAsJsonArray("OfferLetters")) {
			Map<String, String> cand = find(candidates, "Candno", e.getAsString());
			files.put("offer:" + e.getAsString(), pdf("Offer letter for " + cand.get("Name") + ", candidate "
					+ cand.get("Candno") + ", employee " + cand.get("Empno")));
		}
		for (JsonElement e : seed.getAsJsonArray("Ddl")) {
			Map<String, String> d = row(e.getAsJsonObject());
			int pos = (int) ddl.stream().filter(x -> x.get("Domname").equals(d.get("Domname"))).count() + 1;
			ddl.add(map("As4local", "A", "As4vers", "0000", "Ddlanguage", "E", "Ddtext", d.get("Ddtext"),
					"Domname", d.get("Domname"), "DomvalHd", "", "DomvalLd", d.getOrDefault("DomvalLd", ""),
					"DomvalueL", d.get("DomvalueL"), "Valpos", String.format("%04d", pos)));
		}
		for (JsonElement e : seed.getAsJsonArray("Users")) {
			Map<String, String> u = row(e.getAsJsonObject());
			users.put(u.get("UserName"), u.get("UserId"));
		}
		for (JsonElement e : seed.getAsJsonArray("UserDocuments")) {
			Map<String, String> d = row(e.getAsJsonObject());
			files.put("user:" + d.get("DocId"), pdf(d.get("Category") + " of user " + d.get("UserId") + ", file " + d.get("FileName")));
			userDocs.add(d);
		}
	}

	/** A JSON object's members as text ("" for null). */
	private static Map<String, String> row(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
		return m;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		requests.incrementAndGet();
		Reply reply;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				reply = route(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body);
			}
		} catch (RuntimeException e) {
			reply = envelope(500, false, "Server error: " + e, map());
		}
		ex.getResponseHeaders().set("Content-Type", reply.type());
		ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body());
		}
	}

	private Reply route(String method, URI uri, Headers headers, byte[] body) {
		String path = uri.getPath(); // percent-escapes decoded
		if (!path.startsWith("/odata/")) return envelope(404, false, "Unknown path " + path, map());
		String res = path.substring("/odata/".length());
		Map<String, String> keys = new LinkedHashMap<>();
		int cut = 0;
		while (cut < res.length() && "(/".indexOf(res.charAt(cut)) < 0) cut++;
		String set = res.substring(0, cut);
		String rest = res.substring(cut);
		if (rest.startsWith("(")) {
			int end = parseKeys(res, cut + 1, keys);
			rest = res.substring(Math.min(end + 1, res.length()));
		}
		boolean value = rest.equals("/$value");
		Map<String, String> query = query(uri.getRawQuery());
		String call = method + " " + set + (keys.isEmpty() ? "" : "(..)") + (value ? "/$value" : "");
		switch (call) {
			case "GET InputSet(..)": return inputSet(keys);
			case "GET PhotoResolutionSet": return envelope(200, true, "", results(List.of(photo)));
			case "POST UploadCandidateDocSet": return uploadCandidateDoc(headers, body);
			case "GET OfferLetterSet(..)/$value": return bytes(files.get("offer:" + keys.get("ObjId")), "offer letter.pdf");
			case "GET PreviewDocSet(..)/$value": return previewDoc(keys);
			case "GET CheckRegisteredCandidatesSet(..)": return checkRegistered(keys.get("AadharNo"));
			case "GET CandAutoHiringSet(..)": return hire(keys);
			case "POST CandidateRegSet": return candidateReg(json(body));
			case "POST AadharConsentSaveSet": return consent(json(body));
			case "POST RegAttachSet": return regAttach(headers.getFirst("slug"), body);
			case "POST Login": return login(json(body));
			case "POST Logout": return logout(headers);
			case "POST FeedbackSet": return feedback(json(body));
			case "GET DocumentSet": return documentList(query);
			case "GET DocumentSet(..)/$value": return bytes(files.get("user:" + keys.get("")), "document");
			case "POST UploadTargetSet": return uploadTarget(json(body));
			case "POST UploadTargetSet(..)/$value": return uploadToTarget(keys.get(""), headers.getFirst("slug"), body);
			// Any request not listed above ends here with the envelope's 404, so GET $metadata and
			// the service document at the bare root get 404 from this stub, unlike an OData
			// service, which serves both.
			default: return envelope(404, false, "No such resource: " + method + " " + res, map());
		}
	}

	/**
	 * Reads an OData key predicate from s at i (just after "(") into keys, up to the closing ")",
	 * whose index it returns: Name='text' ('' stands for '), Name=datetime'...', Name=bare, or a
	 * lone 'value' (stored under "").
	 */
	private static int parseKeys(String s, int i, Map<String, String> keys) {
		while (i < s.length() && s.charAt(i) != ')') {
			int j = i;
			while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) j++;
			String name = "";
			if (j < s.length() && s.charAt(j) == '=') {
				name = s.substring(i, j);
				i = j + 1;
			}
			StringBuilder v = new StringBuilder();
			j = i;
			while (j < s.length() && Character.isLetter(s.charAt(j))) j++; // type prefix such as datetime
			if (j < s.length() && s.charAt(j) == '\'') {
				for (j++; j < s.length(); j++) {
					if (s.charAt(j) != '\'') v.append(s.charAt(j));
					else if (j + 1 < s.length() && s.charAt(j + 1) == '\'') v.append(s.charAt(++j));
					else { j++; break; }
				}
			} else {
				for (j = i; j < s.length() && ",)".indexOf(s.charAt(j)) < 0; j++) v.append(s.charAt(j));
			}
			keys.put(name, v.toString());
			i = j < s.length() && s.charAt(j) == ',' ? j + 1 : j;
		}
		return i;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static Map<String, String> json(byte[] body) {
		return body.length == 0 ? new HashMap<>() : row(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
	}

	// ---------------------------------------------------------------- calls

	/** Candidates (all, or the one CANDID names: digits only), every category, and those candidates' documents. */
	private Reply inputSet(Map<String, String> keys) {
		if (!"GET".equals(keys.get("Mode"))) return envelope(200, false, "Mode " + keys.get("Mode") + " is not supported", map());
		String id = keys.getOrDefault("CANDID", "").trim();
		if (!id.matches("\\d*")) return envelope(200, false, "Candidate id " + id + " is not a number", map());
		List<Object> cands = new ArrayList<>(), docs = new ArrayList<>();
		for (Map<String, String> c : candidates) {
			if (!id.isEmpty() && !id.equals(c.get("Candno"))) continue;
			cands.add(pick(c, "Candno", "Empno", "Remarks", "Name", "Status"));
			for (Map<String, String> d : documents) {
				if (d.get("CandidateNo").equals(c.get("Candno"))) docs.add(pick(d, "CandidateNo", "CategoryCode", "DocNo", "Remarks", "Filename"));
			}
		}
		List<Object> cats = new ArrayList<>();
		for (Map<String, String> c : categories) cats.add(pick(c, "CategoryCode", "Description", "CatInfo"));
		return envelope(200, true, cands.size() + " candidate(s)", map("Mode", "GET", "CANDID", id, "DaysChk", "",
				"InputCandidate", results(cands), "InputCategory", results(cats), "InputDocument", results(docs)));
	}

	/** One file in multipart part "file"; header slug UPLD;CandNo;CategoryCode;fileName. Replaces that category's document. */
	private Reply uploadCandidateDoc(Headers headers, byte[] body) {
		String slug = headers.getFirst("slug");
		String[] meta = slug == null ? new String[0] : slug.split(";", 4);
		String cand = meta.length > 1 ? meta[1] : "", cat = meta.length > 2 ? meta[2] : "";
		byte[] file = filePart(headers.getFirst("Content-Type"), body, "file");
		String name = meta.length > 3 ? meta[3] : "";
		String problem = meta.length < 4 || !meta[0].equals("UPLD") ? "Metadata must be UPLD;<CandNo>;<CategoryCode>;<fileName>"
				: find(candidates, "Candno", cand) == null ? "Candidate " + cand + " not found"
				: find(categories, "CategoryCode", cat) == null ? "Document category " + cat + " not found"
				: file == null || file.length == 0 ? "No file content in part \"file\"" : null;
		String mime = file == null ? "" : mime(file, name);
		if (problem == null) {
			documents.removeIf(d -> d.get("CandidateNo").equals(cand) && d.get("CategoryCode").equals(cat));
			long docNo = 5000000000L;
			for (Map<String, String> d : documents) docNo = Math.max(docNo, Long.parseLong(d.get("DocNo")));
			Map<String, String> doc = map("CandidateNo", cand, "CategoryCode", cat, "DocNo", String.valueOf(docNo + 1), "Remarks", "", "Filename", name);
			documents.add(doc);
			files.put("doc:" + cand + "/" + doc.get("DocNo"), file);
			problem = "";
		}
		boolean ok = problem.isEmpty();
		String msg = ok ? describe(map("CategoryCode", cat), "Document") + " " + name + " saved for candidate " + cand : problem;
		return envelope(200, ok, msg, map("Candno", cand, "Categorycode", cat, "File", "", "Flname", name,
				"Mimetype", mime, "Mode", "UPLD", "Msg", msg, "Msgtyp", ok ? "S" : "E"));
	}

	/** A candidate's document bytes. */
	private Reply previewDoc(Map<String, String> keys) {
		String cand = keys.get("CandidateNo"), docNo = keys.get("DocNo");
		Map<String, String> doc = null;
		for (Map<String, String> d : documents) if (d.get("CandidateNo").equals(cand) && d.get("DocNo").equals(docNo)) doc = d;
		return doc == null ? bytes(null, "") : bytes(files.get("doc:" + cand + "/" + docNo), doc.get("Filename"));
	}

	/** Is a candidate with this Aadhaar number known? */
	private Reply checkRegistered(String aadhaar) {
		Map<String, String> c = find(candidates, "Uidno", aadhaar);
		String msg = c == null ? "Aadhaar number " + aadhaar + " is not registered"
				: "Aadhaar number " + aadhaar + " is already registered to candidate " + c.get("Candno") + " (" + c.get("Name") + ")";
		return envelope(200, true, msg, map("AadharNo", aadhaar, "ExFlag", c == null ? "" : "X", "Type", c == null ? "E" : "S",
				"Id", "ZDMS", "RNumber", c == null ? "" : c.get("Candno"), "Message", msg));
	}

	/** Hire a KYC Verified candidate on the date of joining. */
	private Reply hire(Map<String, String> keys) {
		String mode = keys.getOrDefault("Mode", ""), regno = keys.getOrDefault("Regno", ""), doj = keys.getOrDefault("Doj", "");
		Map<String, String> c = find(candidates, "Candno", regno);
		String problem = !mode.equals("HIRE") ? "Mode " + mode + " is not supported"
				: c == null ? "Candidate " + regno + " not found"
				: !doj.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}") ? "Date of joining " + doj + " is not valid"
				: !c.get("Status").equals("KYC Verified") ? "Candidate " + regno + " is " + c.get("Status") + "; only a KYC Verified candidate can be hired"
				: null;
		if (problem == null) {
			c.put("Status", "Hired");
			c.put("Doj", doj.substring(0, 10));
		}
		Map<String, Object> ret = ret(problem == null ? "S" : "E", problem == null
				? "Candidate " + c.get("Name") + " (" + regno + ") hired, date of joining " + doj.substring(0, 10) : problem, regno);
		ret.remove("Row");
		return envelope(200, true, (String) ret.get("Message"), map("Mode", mode, "Regno", regno, "Doj", doj, "CandAutoHiringToRet", ret));
	}

	/** Mode DDL: the drop-down lists; Mode REGISTER_A: a new KYC Pending candidate. */
	private Reply candidateReg(Map<String, String> body) {
		Map<String, String> dtl = row(JsonParser.parseString(body.getOrDefault("CandidateRegToDtl", "{}")).getAsJsonObject());
		String mode = dtl.getOrDefault("Mode", "");
		List<Object> rets = new ArrayList<>(), ddls = new ArrayList<>();
		if (mode.equals("DDL")) {
			ddls.addAll(ddl);
			rets.add(ret("S", ddl.size() + " values", ""));
		} else if (mode.equals("REGISTER_A")) {
			String uid = dtl.getOrDefault("Uidno", "").trim();
			String name = String.join(" ", dtl.getOrDefault("Fname", ""), dtl.getOrDefault("Mname", ""), dtl.getOrDefault("Lname", ""))
					.trim().replaceAll(" +", " ");
			Map<String, String> known = find(candidates, "Uidno", uid);
			if (uid.isEmpty()) rets.add(ret("E", "Aadhaar number is missing", ""));
			if (known != null) rets.add(ret("E", "Aadhaar number " + uid + " is already registered to candidate " + known.get("Candno"), ""));
			if (name.isEmpty()) rets.add(ret("E", "First name is missing", ""));
			if (rets.isEmpty()) {
				long no = 0;
				for (Map<String, String> c : candidates) no = Math.max(no, Long.parseLong(c.get("Candno")));
				String candno = String.valueOf(no + 1);
				candidates.add(map("Candno", candno, "Empno", "", "Name", name, "Status", "KYC Pending", "Remarks", "", "Uidno", uid));
				dtl.put("Regno", candno);
				registrations.put(candno, dtl);
				rets.add(ret("S", "Candidate " + name + " registered with number " + candno, candno));
			}
		} else {
			rets.add(ret("E", "Mode " + mode + " is not supported", ""));
		}
		return envelope(200, true, (String) ((Map<?, ?>) rets.get(0)).get("Message"), map("Dummy", "", "CandidateRegToDtl", dtl,
				"CandidateRegToRet", results(rets), "CandidateRegToDdl", results(ddls)));
	}

	/** Keep the Aadhaar consent. */
	private Reply consent(Map<String, String> c) {
		String no = c.getOrDefault("AadhaarNo", "").trim();
		boolean ok = !no.isEmpty() && !no.equals("null");
		String msg = ok ? "Consent saved for " + c.getOrDefault("CandName", "") : "Aadhaar number is missing";
		if (ok) consents.put(no, c);
		return envelope(200, true, msg, map("AadhaarNo", no, "Authcode", c.getOrDefault("Authcode", ""), "CandName", c.getOrDefault("CandName", ""),
				"CompCode", c.getOrDefault("CompCode", ""), "Id", "ZDMS", "Message", msg, "Msgnum", ok ? "000" : "001",
				"RegDate", c.getOrDefault("RegDate", ""), "RegTime", c.getOrDefault("RegTime", ""), "Type", ok ? "S" : "E"));
	}

	/** A registration attachment's docType -> the category it is kept under: the CV, the Aadhaar photo. */
	private static final Map<String, String> REG_DOC_CATEGORIES = Map.of("1", "0001", "199", "0002");

	/** The CandidateRegToDtl kept for a registered candidate (null if none), with its attachments as "Attachments". */
	public synchronized Map<String, String> registration(String candno) {
		Map<String, String> kept = registrations.get(candno);
		if (kept == null) return null;
		Map<String, String> copy = new LinkedHashMap<>(kept);
		List<String> docs = new ArrayList<>();
		for (Map.Entry<String, String> type : new java.util.TreeMap<>(REG_DOC_CATEGORIES).entrySet()) {
			for (Map<String, String> d : documents) {
				if (d.get("CandidateNo").equals(candno) && d.get("CategoryCode").equals(type.getValue())) {
					byte[] b = files.get("doc:" + candno + "/" + d.get("DocNo"));
					docs.add(type.getKey() + ";" + d.get("Filename") + ";" + new String(b, 0, Math.min(4, b.length), RAW));
				}
			}
		}
		copy.put("Attachments", String.join(",", docs));
		return copy;
	}

	/** Registration attachment bytes (slug RegNo;docType;fileName), kept as that candidate's document. */
	private Reply regAttach(String slug, byte[] body) {
		String[] s = (slug == null ? "" : slug).split(";", 3);
		String regNo = s[0], cat = REG_DOC_CATEGORIES.get(s.length > 1 ? s[1] : "");
		if (find(candidates, "Candno", regNo) == null || regNo.isEmpty()) return envelope(404, false, "Candidate " + regNo + " not found", map());
		if (cat == null) return envelope(400, false, "Document type " + (s.length > 1 ? s[1] : "") + " is not known", map());
		if (body.length == 0) return envelope(400, false, "No file content", map());
		documents.removeIf(d -> d.get("CandidateNo").equals(regNo) && d.get("CategoryCode").equals(cat));
		long docNo = 5000000000L;
		for (Map<String, String> d : documents) docNo = Math.max(docNo, Long.parseLong(d.get("DocNo")));
		Map<String, String> doc = map("CandidateNo", regNo, "CategoryCode", cat, "DocNo", String.valueOf(docNo + 1), "Remarks", "",
				"Filename", s.length > 2 ? s[2] : "");
		documents.add(doc);
		files.put("doc:" + regNo + "/" + doc.get("DocNo"), body);
		return envelope(201, true, "Attachment " + doc.get("Filename") + " saved for candidate " + regNo, map("RegNo", regNo,
				"DocType", s[1], "FileName", doc.get("Filename"), "Size", String.valueOf(body.length), "DocNo", doc.get("DocNo")));
	}

	private Reply login(Map<String, String> body) {
		String name = body.getOrDefault("UserName", "").trim();
		if (name.isEmpty()) return envelope(200, false, "User name is required", map());
		String userId = users.computeIfAbsent(name, n -> String.valueOf(1001 + users.size()));
		String session = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
		sessions.put(session, token);
		return envelope(200, true, "Welcome " + name, map("UserName", name, "SessionId", session, "AccessToken", token,
				"MaxPastDays", maxPastDays, "UserId", userId));
	}

	/** Ends the session named by headers SessionId and Authorization: Bearer token. */
	private Reply logout(Headers headers) {
		String session = headers.getFirst("SessionId"), auth = headers.getFirst("Authorization");
		String token = session == null ? null : sessions.get(session);
		if (token == null || !("Bearer " + token).equals(auth)) return envelope(401, false, "No such session", map());
		sessions.remove(session);
		return envelope(200, true, "Logged out", map("SessionId", session));
	}

	/** Keep the feedback; problems are joined with "|". */
	private Reply feedback(Map<String, String> f) {
		String rating = f.getOrDefault("Rating", "").trim(), text = f.getOrDefault("Feedback", "").trim();
		List<String> problems = new ArrayList<>();
		if ((rating.isEmpty() || rating.equals("0")) && text.isEmpty()) problems.add("Please give a rating or write your feedback");
		if (f.getOrDefault("UserName", "").trim().isEmpty()) problems.add("User name is required");
		if (!problems.isEmpty()) return envelope(200, false, String.join("|", problems), map());
		Map<String, String> saved = map("FeedbackId", "F" + nextId++, "UserName", f.get("UserName"), "Rating", rating,
				"Feedback", text, "AppTag", f.getOrDefault("AppTag", ""));
		feedback.add(saved);
		return envelope(200, true, "Feedback saved Succcessfully", saved);
	}

	/** The feedback kept so far, oldest first. */
	public synchronized List<Map<String, String>> savedFeedback() {
		return new ArrayList<>(feedback);
	}

	/** A user's documents, of one category when Category is given. */
	private Reply documentList(Map<String, String> q) {
		String user = q.getOrDefault("UserId", ""), cat = q.getOrDefault("Category", "");
		if (user.isEmpty()) return envelope(200, false, "UserId is required", map());
		List<Object> list = new ArrayList<>();
		for (Map<String, String> d : userDocs) {
			if (d.get("UserId").equals(user) && (cat.isEmpty() || d.get("Category").equalsIgnoreCase(cat))) list.add(d);
		}
		return envelope(200, true, "", results(list));
	}

	/** Where to POST a user's document (DocId "" = a new one, else the one it replaces). */
	private Reply uploadTarget(Map<String, String> b) {
		String user = b.getOrDefault("UserId", ""), cat = b.getOrDefault("Category", ""), docId = b.getOrDefault("DocId", "");
		String problem = user.isEmpty() ? "UserId is required" : cat.isEmpty() ? "Category is required"
				: !docId.isEmpty() && find(userDocs, "DocId", docId) == null ? "Document " + docId + " not found" : null;
		if (problem != null) return envelope(200, false, problem, map());
		String id = "T" + nextId++;
		targets.put(id, map("UserId", user, "Category", cat, "DocId", docId));
		return envelope(200, true, "", map("Target", baseUrl() + "UploadTargetSet('" + id + "')/$value", "UserId", user, "Category", cat, "DocId", docId));
	}

	/** The bytes for an upload target (used once); 201 when stored. */
	private Reply uploadToTarget(String id, String slug, byte[] body) {
		Map<String, String> t = targets.remove(id);
		if (t == null) return envelope(404, false, "Upload target " + id + " not found", map());
		if (body.length == 0) return envelope(400, false, "No file content", map());
		String name = slug == null || slug.isEmpty() ? "document" : slug;
		Map<String, String> doc = t.get("DocId").isEmpty() ? null : find(userDocs, "DocId", t.get("DocId"));
		if (doc == null) {
			int n = 0;
			for (Map<String, String> d : userDocs) n = Math.max(n, Integer.parseInt(d.get("DocId").substring(1)));
			doc = map("DocId", "D" + (n + 1), "FileName", name, "Category", t.get("Category"), "UserId", t.get("UserId"));
			userDocs.add(doc);
		}
		doc.put("FileName", name);
		files.put("user:" + doc.get("DocId"), body);
		return envelope(201, true, "", map("DocId", doc.get("DocId"), "FileName", name));
	}

	// ---------------------------------------------------------------- helpers

	private static Reply envelope(int code, boolean success, String message, Object d) {
		String json = GSON.toJson(map("success", success, "message", message, "data", map("d", d)));
		return new Reply(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A $value answer: bare content type, or 404 when there are no bytes. */
	private static Reply bytes(byte[] data, String name) {
		return data == null ? envelope(404, false, "Document not found", map()) : new Reply(200, mime(data, name), data);
	}

	private static String mime(byte[] b, String name) {
		String head = new String(b, 0, Math.min(4, b.length), RAW), n = name.toLowerCase();
		return head.startsWith("%PDF") ? "application/pdf" : head.startsWith("\u0089PNG") ? "image/png"
				: head.startsWith("\u00ff\u00d8") ? "image/jpeg" : n.endsWith(".pdf") ? "application/pdf"
				: n.endsWith(".png") ? "image/png" : n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
	}

	/** The bytes of the multipart/form-data part with this name, or null. */
	private static byte[] filePart(String contentType, byte[] body, String name) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!b.find()) return null;
		for (String part : new String(body, RAW).split(Pattern.quote("--" + b.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || !Pattern.compile("(?i)[;\\s]name=\"" + Pattern.quote(name) + "\"").matcher(part.substring(0, split)).find()) continue;
			String data = part.substring(split + 4);
			return (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(RAW);
		}
		return null;
	}

	/** A Return row (all keys): Type, Message and MessageV1. */
	private static Map<String, Object> ret(String type, String message, String v1) {
		return map("Type", type, "Id", "ZDMS", "Number", type.equals("S") ? "000" : "001", "Message", message, "LogNo", "",
				"LogMsgNo", "000000", "MessageV1", v1, "MessageV2", "", "MessageV3", "", "MessageV4", "", "Parameter", "",
				"Row", 0, "Field", "", "System", "");
	}

	/** "<Description>" of the row's CategoryCode, or the fallback. */
	private String describe(Map<String, String> row, String fallback) {
		Map<String, String> cat = find(categories, "CategoryCode", row.get("CategoryCode"));
		return cat == null ? fallback : cat.get("Description");
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> r : rows) if (r.get(key).equals(value)) return r;
		return null;
	}

	private static Map<String, String> pick(Map<String, String> row, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, row.getOrDefault(k, ""));
		return m;
	}

	private static Map<String, Object> results(List<?> rows) {
		return map("results", rows);
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
		return m;
	}

	/** A one-page PDF showing the text (ASCII). */
	static byte[] pdf(String text) {
		String content = "BT /F1 14 Tf 50 780 Td (" + text.replaceAll("[\\\\()]", "\\\\$0").replaceAll("[^ -~]", "?") + ") Tj ET";
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(RAW);
	}
}
