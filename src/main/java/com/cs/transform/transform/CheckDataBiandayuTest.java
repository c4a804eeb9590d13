/*
 * A Swing tool that, for each CHAR_MASTER row, inserts one linked row into BA_BOOK, BA_PAGE and
 * BA_ENTRY, or in the other mode deletes those rows again for one template id. main asks which
 * mode to use and calls jfTransform or jfClearData; both size the window and call initJFrame, and
 * the visible button then reaches actionPerformed. transformData and clearData read the connection
 * settings from the text fields through dbConnection, so the fields must hold valid values when a
 * button is pressed. A transform writes a log file, recreates the S_BA_BOOK sequence just past the
 * last id used, and exits the JVM when it completes.
 */
package com.cs.transform.transform;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CheckDataBiandayuTest extends JFrame implements ActionListener {

	private static final long serialVersionUID = 4825047561087581293L;
	/**
	 * createBook binds the seven placeholders in order: book id, template id, CHAR_CCY, C_MAIN_REF
	 * into LEDG_CODE_1, CHAR_ENG into LEDG_CODE_2, unit code, and CHAR_CHN into FLD01.
	 */
	private String insertBook = new StringBuilder(
			"Insert into BA_BOOK (BOOK_ID, BA_TEMP, CCY_CODE, "
					+ "LEDG_CODE_1, LEDG_CODE_2, UNIT_CD, FLD01) "
					+ "values (?,?,?,?,?,?,?)").toString();
	/**
	 * createPage binds the book id, the current date and CHAR_BAL as the approved debit amount.
	 */
	private String insertPage = new StringBuilder(
			"Insert into BA_PAGE (BA_BOOK, POST_DATE, APPROVED_DR_AMT) "
					+ "values (?,?,?)").toString();
	/**
	 * createEntry fills all eleven placeholders; POST_DATE, TRX_DATE and VAL_DATE all take the
	 * time of the call.
	 */
	private String insertEntry = new StringBuilder(
			"Insert into BA_ENTRY (BA_BOOK, POST_DATE, "
					+ "ENTRY_NO, TRX_CCY_CD, UNIT_CD, MDLE_NAME, MAIN_REF, "
					+ "EVT_NO, FLD01, TRX_DATE, VAL_DATE) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?)").toString();
	/**
	 * Every column is read so that the inserts and the failure log can fetch CHAR_CCY, C_MAIN_REF,
	 * CHAR_ENG, CHAR_CHN, CHAR_UDT and CHAR_BAL by name.
	 */
	private String queryCharMaster = new StringBuilder("select * from char_master").toString();
	/**
	 * Has no WHERE clause, so it empties the whole table, whatever the template.
	 */
	private String delCharMaster = new StringBuilder("delete from char_master").toString();
	private String delBook = new StringBuilder("delete from BA_BOOK " +
			"where BA_TEMP = ?").toString();
	/**
	 * The subquery selects books by template, so only pages and entries whose book carries that
	 * template are removed.
	 */
	private String delPage = new StringBuilder("delete from BA_PAGE " +
			"where BA_BOOK in (select BOOK_ID from BA_BOOK where BA_TEMP = ?)")
			.toString();
	private String delEntry = new StringBuilder("delete from BA_ENTRY " +
			"where BA_BOOK in (select BOOK_ID from BA_BOOK where BA_TEMP = ?)")
			.toString();
	private JLabel lblDriver = new JLabel("请输入数据库驱动名称:");
	private JLabel lblURL = new JLabel("请输入数据库URL:");
	private JLabel lblUser = new JLabel("用户名:");
	private JLabel lblPwd = new JLabel("密码:");
	private JLabel lblInitId = new JLabel("BOOK ID的起始值:");
	private JLabel lblTempId = new JLabel("BA Template ID的值");
	private JLabel lblUnitCode = new JLabel("unitCode的值");
	/**
	 * These fields are read each time a button is pressed, so any edits made after the window
	 * opens are used.
	 */
	private JTextField jtDriver = new JTextField(32);
	private JTextField jtURL = new JTextField(32);
	private JTextField jtUser = new JTextField(32);
	private JPasswordField jtPwd = new JPasswordField(32);
	private JTextField jtInitId = new JTextField(32);
	private JTextField jtTempId = new JTextField(32);
	private JTextField jtUnitCode = new JTextField(32);

	/**
	 * initJFrame replaces this with the content pane; the instance created here is not used after
	 * that.
	 */
	private Container c = new Container();
	/**
	 * The button texts also serve as action commands, and actionPerformed matches these exact
	 * strings, so renaming a button breaks its dispatch.
	 */
	private JButton jbTransform = new JButton("转换");
	private JButton jbClear = new JButton("清除");
	private JButton jbCancel = new JButton("取消");

	public CheckDataBiandayuTest() {
		super();
	}

	/**
	 * 数据库连接
	 * 
	 * @return Connection conn
	 * @throws Exception
	 */
	public Connection dbConnection() throws Exception {
		String jdbcName = jtDriver.getText();
		String url = jtURL.getText();
		String user = jtUser.getText();
		String pwd = new String(jtPwd.getPassword());

		// Loading the class by name lets the driver register with DriverManager; the new instance
		// itself is discarded.
		Class.forName(jdbcName).newInstance();
		// The user and password are written into the JVM-wide system properties, and that whole
		// property set is passed as the connection info.
		Properties sysProps = System.getProperties();
		sysProps.put("user", user);
		sysProps.put("password", pwd);
		Connection conn = DriverManager.getConnection(url, sysProps);
		return conn;
	}

	/**
	 * 数据转换
	 * 
	 * @throws Exception
	 */
	public void transformData() throws Exception {
		// These are parsed before the try, so non-numeric text throws NumberFormatException out to
		// actionPerformed, which only prints it.
		long bookId = Long.parseLong(jtInitId.getText());
		int templateId = Integer.parseInt(jtTempId.getText());
		String unitCode = jtUnitCode.getText();

		try {
			Connection conn = dbConnection();
			ResultSet rs = queryCharMaster(conn);

			int sucRecords = 0;
			int failRecords = 0;
			// A relative path with no append flag, so the log goes to the working directory and
			// each run overwrites the last log.
			File file = new File("chrg_cnvt_log.txt");
			FileOutputStream ou = new FileOutputStream(file);
			String text = "insert failed records:  \r\n";
			ou.write(text.getBytes());

			// Each row gets three inserts that share one bookId. The id advances as soon as the
			// book insert succeeds, so a later row never reuses an id already in BA_BOOK.
			while (rs.next()) {
				// A failure in any of the three inserts is caught per row, so the row is logged
				// and the loop continues; inserts that already ran for that row are not undone
				// here.
				try {
					createBook(conn, rs, bookId, templateId, unitCode);
					bookId++;
					// bookId - 1 is the id just given to the book, so the page and the entry point
					// to it.
					createPage(conn, rs, bookId - 1);
					createEntry(conn, rs, bookId - 1, unitCode);
					sucRecords++;
				} catch (Exception e) {
					e.printStackTrace();
					// Joins the row's key columns with no separator, one failed row per line.
					text = new StringBuilder(String.valueOf(rs.getString("C_MAIN_REF"))).append(
							rs.getString("CHAR_CCY")).append(
							rs.getString("CHAR_CHN")).append(
							rs.getString("CHAR_CHN")).append(
							rs.getString("CHAR_UDT")).append(
							rs.getBigDecimal("CHAR_BAL")) + "\r\n";

					ou.write(text.getBytes());
					failRecords++;
				}
			}

			// The loop leaves bookId one past the last id used. Starting at 1000 with three
			// successes, the loop ends at 1003 and this gives 1002. With no successes it gives
			// 999. The sequence restarts one past it, at the first unused id.
			bookId--;
			updateSequence(conn, bookId + 1);

			// The summary reports bookId after the decrement, the last id used.
			text = new StringBuilder("insert succeed records:  ").append(
					sucRecords) + "\r\n"
					+ "insert failed records:  "
					+ failRecords
					+ "\r\n"
					+ "current BOOK_ID:  "
					+ bookId + "\r\n";
			ou.write(text.getBytes());
			ou.close();

			conn.close();
			// The dialog shows the last used id, one less than the value the new sequence starts
			// at.
			JOptionPane.showMessageDialog(null, new StringBuilder("当前" +
					"S_BA_BOOK对象的值:  ").append(bookId).append("\r\n请更改" +
					"生产环境中S_BA_BOOK的值").toString(), "information",
					JOptionPane.WARNING_MESSAGE);
			// Exits the JVM, so no further action can run in this window after a transform.
			System.exit(0);
		} catch (Exception e) {
			// Errors reaching here are only printed; the user gets no dialog.
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 查询CHAR_MASTER表所有记录
	 * 
	 * @param conn
	 * @return ResultSet
	 * @throws Exception
	 */
	public ResultSet queryCharMaster(Connection conn) throws Exception {
		// The Statement is left open because closing it would also close the returned result set,
		// which transformData still iterates.
		Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
		ResultSet rs = stmt.executeQuery(queryCharMaster);
		return rs;
	}

	/**
	 * 向BA_BOOK插入记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void createBook(Connection conn, ResultSet rs, long bookId,
			int templateId, String unitCode) throws Exception {
		// A statement is prepared and closed on each call, so once per CHAR_MASTER row.
		PreparedStatement ps = conn.prepareStatement(insertBook);
		ps.setLong(1, bookId);
		ps.setInt(2, templateId);
		ps.setString(3, rs.getString("CHAR_CCY"));
		ps.setString(4, rs.getString("C_MAIN_REF"));
		ps.setString(5, rs.getString("CHAR_ENG"));
		ps.setString(6, unitCode);
		ps.setString(7, rs.getString("CHAR_CHN"));

		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 向BA_PAGE插入记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void createPage(Connection conn, ResultSet rs, long bookId)
			throws Exception {
		PreparedStatement ps = conn.prepareStatement(insertPage);
		ps.setLong(1, bookId);
		ps.setDate(2, new java.sql.Date(Calendar.getInstance()
				.getTimeInMillis()));
		ps.setBigDecimal(3, rs.getBigDecimal("CHAR_BAL"));

		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 向BA_ENTRY插入记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void createEntry(Connection conn, ResultSet rs, long bookId,
			String unitCode) throws Exception {
		PreparedStatement ps = conn.prepareStatement(insertEntry);
		ps.setLong(1, bookId);
		ps.setDate(2, new java.sql.Date(Calendar.getInstance()
				.getTimeInMillis()));
		// ENTRY_NO and EVT_NO (parameter 8) are both 1, and createEntry runs once per book, so
		// each book gets a single entry numbered 1.
		ps.setInt(3, 1);
		ps.setString(4, rs.getString("CHAR_CCY"));
		ps.setString(5, unitCode);
		// MDLE_NAME is the same literal for every entry.
		ps.setString(6, "XXXX");
		ps.setString(7, rs.getString("C_MAIN_REF"));
		ps.setInt(8, 1);
		ps.setString(9, rs.getString("CHAR_UDT"));
		ps.setDate(10, new java.sql.Date(Calendar.getInstance()
				.getTimeInMillis()));
		ps.setDate(11, new java.sql.Date(Calendar.getInstance()
				.getTimeInMillis()));

		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 清除CHAR_MASTER表中所有记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void deleteCharMaster(Connection conn) throws Exception {
		Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
		stmt.execute(delCharMaster);
		stmt.close();
	}

	/**
	 * 清除BA_ENTRY表中属于指定模板的记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void deleteEntry(Connection conn, int templateId) throws Exception {
		PreparedStatement ps = conn.prepareStatement(delEntry);
		ps.setInt(1, templateId);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 清除BA_PAGE表中属于指定模板的记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void deletePage(Connection conn, int templateId) throws Exception {
		PreparedStatement ps = conn.prepareStatement(delPage);
		ps.setInt(1, templateId);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 清除BA_BOOK表中属于指定模板的记录
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void deleteBook(Connection conn, int templateId) throws Exception {
		PreparedStatement ps = conn.prepareStatement(delBook);
		ps.setInt(1, templateId);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 清除表中数据
	 * 
	 */
	public void clearData() {
		// Only the template id is read; the book id and unit code fields, hidden in this mode,
		// play no part.
		int templateId = Integer.parseInt(jtTempId.getText());

		try {
			Connection conn = dbConnection();

			// CHAR_MASTER is emptied first, then entries and pages before books, because the entry
			// and page deletes find their rows through BA_BOOK and would match nothing once the
			// books are gone.
			deleteCharMaster(conn);
			deleteEntry(conn, templateId);
			deletePage(conn, templateId);
			deleteBook(conn, templateId);
			conn.close();
			JOptionPane.showMessageDialog(null, "清除成功", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 重建序列 S_BA_BOOK
	 * 
	 * @param conn
	 * @param bookId
	 */
	public void updateSequence(Connection conn, long bookId) {
		// Uses Oracle sequence syntax (NOMAXVALUE, NOCYCLE, CACHE); the new sequence's first value
		// is bookId.
		String dropSeq = new StringBuilder("DROP SEQUENCE S_BA_BOOK")
				.toString();
		String startSeq = new StringBuilder("CREATE SEQUENCE S_BA_BOOK "
				+ " INCREMENT BY 1 START WITH ").append(bookId).append(
				" NOMAXVALUE NOCYCLE CACHE 10").toString();

		// If DROP fails, CREATE is skipped; errors are printed, not rethrown, so transformData
		// still writes its summary and shows its dialog.
		try {
			Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			stmt.execute(dropSeq);
			stmt.execute(startSeq);
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 初始化界面
	 * 
	 * 
	 */
	public void initJFrame() {
		// Called by jfTransform and jfClearData after setSize, so getWidth and getHeight below
		// already hold the window size; a 1920 by 1080 screen with a 370 by 410 window gives the
		// position (775, 335).
		c = getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		// Default values placed in the form, which the user may change before pressing a button.
		jtDriver.setText("oracle.jdbc.OracleDriver");
		jtURL.setText("jdbc:oracle:thin:@localhost:1521:orcl");
		jtUser.setText("APPUSER");
		jtPwd.setText("<PASSWORD>");
		jtInitId.setText("1000");
		jtTempId.setText("1002");
		jtUnitCode.setText("UNITCD");
		jtPwd.setEchoChar('*');

		// One left-aligned FlowLayout panel holds every component, so how the rows wrap depends on
		// the window width set before this call.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// 把组件添加到主窗体中
		panel.add(lblInitId);
		panel.add(jtInitId);
		panel.add(lblTempId);
		panel.add(jtTempId);
		panel.add(lblUnitCode);
		panel.add(jtUnitCode);
		panel.add(lblDriver);
		panel.add(jtDriver);
		panel.add(lblURL);
		panel.add(jtURL);
		panel.add(lblUser);
		panel.add(jtUser);
		panel.add(lblPwd);
		panel.add(jtPwd);
		panel.add(jbTransform);
		panel.add(jbClear);
		panel.add(jbCancel);
		// 添加监听器
		jbTransform.addActionListener(this);
		jbClear.addActionListener(this);
		jbCancel.addActionListener(this);

		c.add(panel);

		// 得到屏幕宽度
		double width = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		// 得到屏幕高度
		double height = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// 设置主窗体的坐标
		setLocation((int) (width - this.getWidth()) / 2,
				(int) (height - this.getHeight()) / 2);
		setResizable(false);
		setVisible(true);
	}

	public void jfTransform() {
		// Shown before the form is built, asking the user to check S_BA_BOOK's current value so
		// that the starting BOOK ID does not repeat existing ids.
		JOptionPane.showMessageDialog(null, new StringBuilder("请核对生产环境中的S_BA_BOOK对象的当前值,")
		.append("确保此次转换的数据, \r\n其BOOK ID与现有生产环境中的记录不重复").toString(), "提示",
		JOptionPane.INFORMATION_MESSAGE);
		setSize(370, 410);
		initJFrame();
		setTitle(new StringBuilder("数据转移").toString());
		// Transform mode hides the Clear button; Transform and Cancel stay visible.
		jbClear.setVisible(false);
	}

	public void jfClearData() {
		// A shorter window, because the book id and unit code fields and the Transform button are
		// hidden in this mode.
		setSize(370, 310);
		initJFrame();
		setTitle(new StringBuilder("数据清除").toString());
		lblInitId.setVisible(false);
		jtInitId.setVisible(false);
		lblUnitCode.setVisible(false);
		jtUnitCode.setVisible(false);
		jbTransform.setVisible(false);
	}

	/**
	 * 按钮跳转事件
	 * 
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		// Exceptions thrown out of transformData, such as a number format error, reach this catch
		// and are only printed.
		String cms = e.getActionCommand();
		try {
			if (cms.equals("转换")) {
				transformData();
			} else if (cms.equals("清除")) {
				clearData();
			} else if (cms.equals("取消")) {
				System.exit(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex.getLocalizedMessage());
		}
	}

	/**
	 * 主函数, 程序入口
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		CheckDataBiandayuTest df = new CheckDataBiandayuTest();
		Object[] possibleValues = { "数据转换", "数据清除" };
		// Returns the chosen option, or null if the dialog is dismissed; any non-null value other
		// than the transform option opens clear mode.
		Object selectedValue = JOptionPane.showInputDialog(null, "请选择:",
				"输入", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
				possibleValues[0]);

		try {
			if (null == selectedValue) {
				System.exit(0);
			} else if (selectedValue.toString().equals("数据转换")) {
				df.jfTransform();
			} else {
				df.jfClearData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getLocalizedMessage());
		}
	}
}
