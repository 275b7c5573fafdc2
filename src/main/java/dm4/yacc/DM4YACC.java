package dm4.yacc;

/**
 * 
 * 调用 dm4语法解析器 的相关方法<br>
 * 包括在 gui 中使用的方法 和 提供工具包使用的方法
 */

public class DM4YACC {

	/**
	 * 用于处理sql语句的生命周期
	 * 
	 * @param sql
	 *            传入的 sql 语句
	 */
	public native static int dm4_parse_it(String sql);

	/**
	 * 获得语法解析器的解析结果状态，错误信息写入 msg
	 * 
	 * @param msg
	 *            接收错误信息的缓冲区
	 * @return 写入的字节数
	 */
	public native static int dm4_get_errmsg(byte[] msg);

	/**
	 * 处理sql语句的生命周期结束,每次sql语句处理完后调用
	 */
	public native static int dm4_end_parse();

	/**
	 * 获得当前批量语句中sql的语句个数
	 */
	public native static int dm4_get_stmt_num();

	/**
	 * 获得当前语句
	 * 
	 * @param stmt_id
	 *            批量中的语句的序号,从0开始
	 */
	public native static String dm4_get_cur_sql(int stmt_id);

	/**
	 * 判断该SQL语句是否为连接操作
	 * 
	 * @param stmt_id
	 *            批量中的语句的序号,从0开始
	 */
	public native static boolean dm4_is_cur_sql_connect(int stmt_id);

	/**
	 * 获得当前连接操作将使用的login串
	 * 
	 * @param stmt_id
	 *            批量中的语句的序号,从0开始
	 */
	public native static String dm4_get_cur_login(int stmt_id);

	/**
	 * 获得当前连接操作将使用的password串
	 * 
	 * @param stmt_id
	 *            批量中的语句的序号,从0开始
	 */
	public native static String dm4_get_cur_password(int stmt_id);

	/**
	 * 获得当前操作将要使用的database串
	 * 
	 * @param stmt_id
	 *            批量中的语句的序号,从0开始
	 */
	public native static String dm4_get_cur_database(int stmt_id);

	/**
	 * 得到语法解析器的错误信息
	 */
	public static String dm4_get_errors() {
		// The native call writes the message into this 3000-byte buffer and returns the byte
		// count. Only that many bytes are copied out.
		byte[] tmp = new byte[3000];
		int len = DM4YACC.dm4_get_errmsg(tmp);

		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			buf[i] = tmp[i];
		}
		// Decoded with the platform default charset.
		return new String(buf);
	}

	public static void load(String lib) {
		// System.load needs an absolute file path. It must run before any native method here is
		// called, or those calls throw UnsatisfiedLinkError.
		System.load(lib);
	}
}
