/*
 * Copies repository folders into a new directory under target, writes a rewritten datasource.xml
 * there, empties BMMigrationTool's static lists by reflection, and only then moves user.dir.
 * dataSourceXml builds the XML once per JVM and records each data source's URL in URLS; connection
 * reads that map, so it calls dataSourceXml first. sql and rows open a connection for each call
 * and close it afterwards.
 */
package com.cs.transform;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.cs.transform.common.DataSource;
import com.cs.transform.util.bm.BMMigrationTool;

/**
 * Test support for everything that reads the working directory or a database. Call
 * {@link #workDir()} before the code under test first touches common.DataSource or common.Utilities:
 * it makes a fresh working directory holding a copy of the repository's working files, points
 * user.dir at it, and gives the JVM (DataSource caches the file for the JVM's life) one
 * XML/datasource.xml: the shipped data sources, each on in-memory H2 with the repository's sql/
 * scripts. The databases live as long as the JVM, shared by all tests: use keys of your own and
 * delete your rows. The log files that common.Utilities opens once stay in the first directory.
 * {@link #connection(String)} opens a data source by name (or a jdbc: URL) for setup and asserts.
 * util.bm.BMMigrationTool keeps the lists it reads from XML/ (customers, functions, balances, GTEE
 * codes) for the JVM's life: workDir() forgets them, so the next read takes the new directory's files.
 */
public final class TestEnv {

	/**
	 * Resolved from user.dir once, when the class loads, so it keeps pointing at the repository
	 * after workDir moves user.dir.
	 */
	private static final File REPO = new File("").getAbsoluteFile();
	/**
	 * Folders copied into each working directory; a folder missing from the repository is skipped.
	 */
	private static final String[] DIRS = { "XML", "Tempdata", "Fields", "Mapping", "EventMapping", "EloanGapi",
			"Icons", "EE_SYS", "SourceExcel" };
	/**
	 * Maps each data source name to its JDBC URL; dataSourceXml fills it once, in file order.
	 */
	private static final Map<String, String> URLS = new LinkedHashMap<String, String>();
	private static String dataSourceXml;

	private TestEnv() {
	}

	/** A fresh working directory with the shipped files and the in-memory datasource.xml; user.dir points at it. */
	public static synchronized File workDir() throws Exception {
		Files.createDirectories(new File(REPO, "target").toPath());
		// Each call makes a new directory under target whose name starts with work; earlier ones
		// stay.
		File dir = Files.createTempDirectory(new File(REPO, "target").toPath(), "work").toFile();
		for (String name : DIRS) {
			Path from = new File(REPO, name).toPath();
			if (Files.isDirectory(from)) {
				copy(from, dir.toPath().resolve(name));
			}
		}
		// XML/ is made even when the repository has none, so writing datasource.xml cannot fail
		// for a missing folder.
		Files.createDirectories(dir.toPath().resolve("XML"));
		Files.write(dir.toPath().resolve("XML/datasource.xml"), dataSourceXml().getBytes(StandardCharsets.UTF_8));
		for (String list : new String[] { "listCust", "listFunction", "listBalanceInfo", "gteeBpcMapping",
				"gteeBrMapping" }) {
			// set(null, null) works only on static fields; a renamed field makes getDeclaredField
			// throw NoSuchFieldException.
			Field f = BMMigrationTool.class.getDeclaredField(list);
			f.setAccessible(true);
			f.set(null, null);
		}
		// Moved only after the files are in place, so nothing reads a half-built directory.
		System.setProperty("user.dir", dir.getPath());
		// Built after user.dir moves, so if this is the JVM's first DataSource it reads this
		// directory's file.
		new DataSource();
		return dir;
	}

	/** A new connection to the data source of that name, or to that jdbc: URL (the caller closes it). */
	public static Connection connection(String dsName) throws Exception {
		// A jdbc: URL is opened directly, without the name map.
		if (dsName.startsWith("jdbc:")) {
			return DriverManager.getConnection(dsName);
		}
		// Called only so that URLS is filled.
		dataSourceXml();
		String url = URLS.get(dsName);
		if (url == null) {
			throw new SQLException("No data source " + dsName);
		}
		return DriverManager.getConnection(url);
	}

	/** Writes the text (UTF-8) to the file at path under dir, making its folders. */
	public static void write(File dir, String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the statements, in order, on the data source of that name. */
	public static void sql(String ds, String... statements) throws Exception {
		// Statements before a failing one stay applied, as JDBC connections start in auto-commit.
		try (Connection c = connection(ds); Statement s = c.createStatement()) {
			for (String sql : statements) {
				s.execute(sql);
			}
		}
	}

	/** The rows of the query on the data source (or jdbc: URL), as "col col;col col;". */
	public static String rows(String ds, String query) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = connection(ds); ResultSet rs = c.createStatement().executeQuery(query)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= n; i++) {
					// Values are separated by spaces and each row ends with ';', so the rows (A,
					// 1) and (B, 2) give "A 1;B 2;"; a null value appears as null.
					sb.append(rs.getString(i)).append(i == n ? ";" : " ");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The shipped XML/datasource.xml with each jdbc:h2:./db/NAME turned into jdbc:h2:mem:NAME and the
	 * sql/ scripts named by absolute path. Each data source is opened once here, one after another,
	 * so that its schema exists before the code opens connections from several threads.
	 */
	private static synchronized String dataSourceXml() throws Exception {
		if (dataSourceXml == null) {
			String xml = new String(Files.readAllBytes(new File(REPO, "XML/datasource.xml").toPath()),
					StandardCharsets.UTF_8);
			// Backslashes become slashes, so a Windows path reads the same inside the quoted FROM
			// text.
			String sql = new File(REPO, "sql").getPath().replace('\\', '/') + "/";
			// For example jdbc:h2:./db/CSX_DB;X becomes jdbc:h2:mem:CSX_DB;DB_CLOSE_DELAY=-1;X;
			// only names followed by ';' match, and DB_CLOSE_DELAY=-1 keeps each memory database
			// alive after its last connection closes.
			xml = xml.replaceAll("jdbc:h2:\\./db/(\\w+);", "jdbc:h2:mem:$1;DB_CLOSE_DELAY=-1;")
					.replace("FROM 'sql/", "FROM '" + sql);
			// Group 1 is the element name and group 2 its Url attribute; the Url must appear later
			// in the same start tag.
			Matcher m = Pattern.compile("<(\\w+)\\s[^>]*Url=\"([^\"]*)\"").matcher(xml);
			while (m.find()) {
				URLS.put(m.group(1), m.group(2));
			}
			for (String url : URLS.values()) {
				// Opening once runs any init script in the URL and creates the schema, which the
				// close delay then keeps.
				DriverManager.getConnection(url).close();
			}
			// Set last, so a failed open leaves it null and the next call tries again.
			dataSourceXml = xml;
		}
		return dataSourceXml;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each folder exists before its
			// files are copied.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					// REPLACE_EXISTING overwrites a file already present instead of failing.
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
