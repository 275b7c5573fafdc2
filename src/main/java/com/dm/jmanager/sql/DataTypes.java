/*
 * Holds the fixed list of column data type names and the per-type rules used when defining
 * columns. It folds alias names to canonical ones, gives default and maximum precision and scale,
 * says whether precision or scale may be edited and whether a type can be an identity column,
 * validates a precision/scale pair, and turns interval default values into INTERVAL literals. All
 * methods are static, keep no state and compare names case-insensitively. Most lookups key on
 * canonical names only, so an alias such as INT or NUMERIC must pass through getShowTypeName
 * first; otherwise it falls to each method's final branch.
 */
package com.dm.jmanager.sql;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;

import java.sql.SQLException;

public class DataTypes {
	
	/**
	 * Canonical type names; in interval names "()" marks where the leading precision goes. Both
	 * getters return this same array object, not a copy, so changing an element through either
	 * result changes the list every later caller sees.
	 */
	private static String[] DATATYPE_NAMES = {"BIGINT", "BINARY", "BIT", "BLOB", "CHAR", "CLOB",  
	                                          "DATE", "DECIMAL", "REAL", "FLOAT", "INTEGER", "SMALLINT", "TIME", "TIMESTAMP", "TINYINT", 
	                                          "VARBINARY", "VARCHAR", "INTERVAL YEAR","INTERVAL YEAR() TO MONTH", "INTERVAL MONTH", "INTERVAL DAY", "INTERVAL DAY() TO HOUR", 
	                                          "INTERVAL DAY() TO MINUTE", "INTERVAL DAY() TO SECOND",  "INTERVAL HOUR", 
	                                          "INTERVAL HOUR() TO MINUTE", "INTERVAL HOUR() TO SECOND", "INTERVAL MINUTE", "INTERVAL MINUTE() TO SECOND",
	                                          "INTERVAL SECOND"};
	/**
	 * jmDb is never read; the result is the same static array as getDatatypes() and is never
	 * queried from the database.
	 */
	public static String[] getDatatypes(JmDatabase jmDb) throws SQLException {
		return DATATYPE_NAMES;
	}
	public static String[] getDatatypes() {
		return DATATYPE_NAMES;
	}
	/**
	 * Folds alias names to the canonical names in DATATYPE_NAMES, e.g. "numeric" or "MONEY" gives
	 * "DECIMAL" and "double precision" gives "FLOAT". Any name not matched comes back unchanged,
	 * with its original case, so "Varchar2" stays "Varchar2". A null type throws
	 * NullPointerException from the first equalsIgnoreCase call.
	 */
	public static String getShowTypeName(String type){
		if(type.equalsIgnoreCase("DEC") || type.equalsIgnoreCase("NUMERIC") || type.equalsIgnoreCase("MONEY")){
			return "DECIMAL";
		}else if(type.equalsIgnoreCase("CHARACTER")){
			return "CHAR";
		}else if(type.equalsIgnoreCase("BYTE")){
			return "BIT";
		}else if(type.equalsIgnoreCase("INT")){
			return "INTEGER";
		}else if(type.equalsIgnoreCase("REAL")){
			// REAL is already canonical; this branch only normalises its case, so "real" becomes
			// "REAL".
			return "REAL";
		}else if(type.equalsIgnoreCase("DATETIME")){
			return "TIMESTAMP";
		}else if(type.equalsIgnoreCase("TEXT") || type.equalsIgnoreCase("LONGVARCHAR")){
			return "CLOB";
		}else if(type.equalsIgnoreCase("SOUND") || type.equalsIgnoreCase("IMAGE") || type.equalsIgnoreCase("LONGVARBINARY")){
			return "BLOB";
		}else if(type.equalsIgnoreCase("CHAR VARYING") || type.equalsIgnoreCase("CHARACTER VARYING")){
			return "VARCHAR";
		}else if(type.equalsIgnoreCase("DOUBLE PRECISION")){
			return "FLOAT";
		}
		return type;
	}
	public static boolean isTypeInterval(String type) {
		// Upper-cases before the prefix test, so "interval day" is true; any name starting with
		// INTERVAL matches, not just the listed ones.
		if (type.toUpperCase().startsWith("INTERVAL")) {
			return true;
		}
		return false;
	}
	/**
	 * Interval attributes are packed into one value: bits 0-3 scale, bits 4-7 precision, bits 8-15
	 * qualifier. For 0x0326 (806) this gives precision 2, getIntervalScale gives 6 and
	 * getIntervalQualifier gives 3. Each 4-bit field can hold 0 to 15; bits above 15 are ignored
	 * by all three.
	 */
	public static int getIntervalPrec(long prec) {
		return (int) ((prec & 0x00f0) >> 4);
	}

	public static int getIntervalScale(long prec) {
		return (int) (prec & 0x000f);
	}
	public static int getIntervalQualifier(long prec) {
		return (int) ((prec & 0xff00) >> 8);
	}
	/**
	 * Default precision for a newly chosen type. LOBs get Integer.MAX_VALUE, every interval type
	 * gets 2, and any name not listed, including an alias not yet folded by getShowTypeName, gets
	 * 0.
	 */
	public static int getTypeDefPrec(String type) {
		if (type.equalsIgnoreCase("BIGINT")) {
			return 19;
		} else if (type.equalsIgnoreCase("BINARY")) {
			return 10;
		} else if (type.equalsIgnoreCase("BIT")) {
			return 1;
		} else if (type.equalsIgnoreCase("BLOB")) {
			return Integer.MAX_VALUE;
		} else if (type.equalsIgnoreCase("CHAR")) {
			return 10;
		} else if (type.equalsIgnoreCase("CLOB")) {
			return Integer.MAX_VALUE;
		} else if (type.equalsIgnoreCase("DATE")) {
			return 10;
		} else if (type.equalsIgnoreCase("DECIMAL")) {
			return 16;
		} else if (type.equalsIgnoreCase("REAL")) {
			return 24;
		} else if (type.equalsIgnoreCase("FLOAT")) {
			return 53;
		} else if (type.equalsIgnoreCase("INTEGER")) {
			return 10;
		} else if (type.equalsIgnoreCase("SMALLINT")) {
			return 5;
		} else if (type.equalsIgnoreCase("TIME")) {
			return 15;
		} else if (type.equalsIgnoreCase("TIMESTAMP")) {
			return 26;
		} else if (type.equalsIgnoreCase("TINYINT")) {
			return 3;
		} else if (type.equalsIgnoreCase("VARBINARY")) {
			return 50;
		} else if (type.equalsIgnoreCase("VARCHAR")) {
			return 50;
		} else if (type.equalsIgnoreCase("INTERVAL YEAR")
				|| type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
				|| type.equalsIgnoreCase("INTERVAL MONTH")
				|| type.equalsIgnoreCase("INTERVAL DAY")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL SECOND")) {
			return 2;
		} else {
			return 0;
		}
	}
	/**
	 * Default scale: 6 for TIME, TIMESTAMP and the four interval types ending in SECOND, 0 for
	 * everything else, including unknown names.
	 */
	public static int getTypeDefScale(String type) {
		if (type.equalsIgnoreCase("BIGINT")) {
			return 0;
		} else if (type.equalsIgnoreCase("BINARY")) {
			return 0;
		} else if (type.equalsIgnoreCase("BIT")) {
			return 0;
		} else if (type.equalsIgnoreCase("BLOB")) {
			return 0;
		} else if (type.equalsIgnoreCase("CHAR")) {
			return 0;
		} else if (type.equalsIgnoreCase("CLOB")) {
			return 0;
		} else if (type.equalsIgnoreCase("DATE")) {
			return 0;
		} else if (type.equalsIgnoreCase("DECIMAL")) {
			return 0;
		} else if (type.equalsIgnoreCase("REAL")) {
			return 0;
		} else if (type.equalsIgnoreCase("FLOAT")) {
			return 0;
		} else if (type.equalsIgnoreCase("INTEGER")) {
			return 0;
		} else if (type.equalsIgnoreCase("SMALLINT")) {
			return 0;
		} else if (type.equalsIgnoreCase("TIME")) {
			return 6;
		} else if (type.equalsIgnoreCase("TIMESTAMP")) {
			return 6;
		} else if (type.equalsIgnoreCase("TINYINT")) {
			return 0;
		} else if (type.equalsIgnoreCase("VARBINARY")) {
			return 0;
		} else if (type.equalsIgnoreCase("VARCHAR")) {
			return 0;
		} else if (type.equalsIgnoreCase("INTERVAL YEAR")) {
			return 0;
		} else if (type.equalsIgnoreCase("INTERVAL YEAR")
				|| type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
				|| type.equalsIgnoreCase("INTERVAL MONTH")
				|| type.equalsIgnoreCase("INTERVAL DAY")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL HOUR")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL MINUTE")) {
			return 0;
		} else if (type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL SECOND")) {
			return 6; 
		} else {
			return 0;
		}
	}
	/**
	 * Scale is editable for DECIMAL and the same four SECOND intervals that get a non-zero default
	 * scale and a maximum scale of 6 in getTypeMaxScale.
	 */
	public static boolean getScaleEditable(String type) {
		if (type.equalsIgnoreCase("DECIMAL")) {
			return true;
		} else if (type.equalsIgnoreCase("INTERVAL SECOND")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")) {//only decimal or INTERVAL type can specify scale
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Precision is editable for the length-bearing types BINARY, CHAR, VARBINARY and VARCHAR, for
	 * DECIMAL, and for all thirteen interval types; fixed-size numerics, date/time types and LOBs
	 * return false.
	 */
	public static boolean getPrecEditable(String type) {
		if (type.equalsIgnoreCase("BINARY")) {
			return true;
		} else if (type.equalsIgnoreCase("CHAR")) {
			return true;
		} else if (type.equalsIgnoreCase("DECIMAL")) {
			return true;
		} else if (type.equalsIgnoreCase("VARBINARY")) {
			return true;
		} else if (type.equalsIgnoreCase("VARCHAR")) {
			return true;
		} else if (type.equalsIgnoreCase("INTERVAL YEAR")
				|| type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
				|| type.equalsIgnoreCase("INTERVAL MONTH")
				|| type.equalsIgnoreCase("INTERVAL DAY")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL SECOND")) {
			return true;
		} else {
			return false;
		}
	}
    public static boolean getTypeCanIdentity(String type, int scale) {
        // Scale is tested before the type, so DECIMAL with scale 2 is rejected while DECIMAL with
        // scale 0 qualifies. TINYINT never qualifies.
        if (scale != 0) {
            return false;
        }
        if (type.equalsIgnoreCase("INTEGER")
                || type.equalsIgnoreCase("BIGINT")
                || type.equalsIgnoreCase("SMALLINT")
                || type.equalsIgnoreCase("DECIMAL")) {
            return true;
        } else {
            return false;
        }
    }
	/**
	 * DECIMAL is capped at 38 and every interval type at 9; every other type, including unknown
	 * names, gets 65535.
	 */
	public static int getTypeMaxPrec(String type) {
		if (type.equalsIgnoreCase("DECIMAL")) {
			return 38;
		} else if (type.equalsIgnoreCase("INTERVAL YEAR")
				|| type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
				|| type.equalsIgnoreCase("INTERVAL MONTH")
				|| type.equalsIgnoreCase("INTERVAL DAY")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL SECOND")) {
			return 9;
		} else {
			return 65535;
		}
	}
	/**
	 * Only the four SECOND intervals are capped at 6. All other types get 65535, so for DECIMAL
	 * the working scale bound is the scale > prec test in checkTypePrecScale.
	 */
	public static int getTypeMaxScale(String type) {
		if (type.equalsIgnoreCase("INTERVAL SECOND")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")) {
			return 6;
		} else {
			return 65535;
		}
	}
	
	/**
	 * Returns a localised error message, or null when the pair is accepted. Only DECIMAL and
	 * interval types are checked; every other type returns null whatever prec and scale are.
	 */
	public static String checkTypePrecScale(String type, int prec, int scale) {
		
		if (type.equalsIgnoreCase("DECIMAL"))// 如果类型是DECIMAL
		{
			// Precision is tested first, so only one message is returned even when both values are
			// out of range. Example: DECIMAL with prec 39 gives the precision error; prec 10 with
			// scale 12 gives the scale error.
			if (prec > getTypeMaxPrec(type) || prec <= 0) {
				return Constant.res.getString("error.decimal.prec.invalid");
			} else if (scale > prec) {
				return Constant.res.getString("error.decimal.scale.invalid");
			}
		} else if (type.equalsIgnoreCase("INTERVAL YEAR")
				|| type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
				|| type.equalsIgnoreCase("INTERVAL MONTH")
				|| type.equalsIgnoreCase("INTERVAL DAY")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL HOUR")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
				|| type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL MINUTE")
				|| type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
				|| type.equalsIgnoreCase("INTERVAL SECOND"))// 如果类型是INTERVAL
		// YEAR/INTERVAL
		// YEAR() TO
		// 其他各种INTERVAL类型
		{
			// Example: INTERVAL DAY with prec 10 exceeds the cap of 9. INTERVAL DAY() TO SECOND
			// with prec 2 and scale 7 passes this test but fails the scale check, because its
			// maximum scale is 6.
			if (prec > getTypeMaxPrec(type) || prec <= 0) {
				return Constant.res.getString("error.interval.prec.invalid");
			} else if (scale > getTypeMaxScale(type) || scale < 0) {
				return Constant.res.getString("error.interval.scale.invalid");
			}
		}
		
		return null;
	}
	public static boolean chechDefaultValue(String type, int prec, int scale, String defVal){
		//TODO 当前定缺省值不检查
		return true;
	}
	/**
	 * Normalises a column default for the given type. A null or blank value is returned as it is,
	 * after trimming. For an interval type, a value that does not already start with INTERVAL is
	 * wrapped into an interval literal. All other types get only the trimmed text back.
	 */
	public static String setDefaultValue(String type, String defVal){
		if (defVal == null) {
			return defVal;
		}
		// Trimming before the quote test lets a value such as "'5' " count as already quoted.
		defVal = defVal.trim();
		if (defVal.length() == 0) {
			return defVal;
		}
		
		if (type.equalsIgnoreCase("CHAR")
				|| type.equalsIgnoreCase("VARCHAR")
				|| type.equalsIgnoreCase("CLOB")// 如果类型是CHAR/VARCHAR/CLOB
				|| type.equalsIgnoreCase("DATE") || type.equalsIgnoreCase("TIME")
				|| type.equalsIgnoreCase("TIMESTAMP")) { // 如果类型是DATE/TIME/TIMESTAMP
		}
		
		// This prefix test is case-sensitive, so only a value beginning with upper-case INTERVAL
		// is left unwrapped. Each block below matches a distinct type, so at most one of them
		// rewrites defVal.
		if (!defVal.startsWith("INTERVAL")) {
			if (type.equalsIgnoreCase("INTERVAL YEAR"))// 如果类型是INTERVAL
				// YEAR {+/-}
				// yearValue<INTERVAL
				// YEAR>
			{
				// Only the last character is checked: a value ending in a quote is treated as
				// already quoted and gets no extra quotes. Both "5" and "'5'" become "INTERVAL '5'
				// YEAR".
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal + " YEAR"
						: "INTERVAL " + "'" + defVal + "'" + " YEAR";
			}
			if (type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH"))// 如果类型是INTERVAL
				// YEAR()
				// TO MONTH
				// {+/-}
				// YYYY-MM<INTERVAL
				// YEAR TO
				// MONTH>
			{
				// The unit keywords drop the "()" in the type name, so "2-06" becomes "INTERVAL
				// '2-06' YEAR TO MONTH".
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " YEAR TO MONTH" : "INTERVAL " + "'" + defVal + "'"
						+ " YEAR TO MONTH";
			}
			if (type.equalsIgnoreCase("INTERVAL MONTH"))// 如果类型是INTERVAL MONTH
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal + " MONTH"
						: "INTERVAL " + "'" + defVal + "'" + " MONTH";
			}
			if (type.equalsIgnoreCase("INTERVAL DAY"))// 如果类型是INTERVAL DAY
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal + " DAY"
						: "INTERVAL " + "'" + defVal + "'" + " DAY";
			}
			if (type.equalsIgnoreCase("INTERVAL DAY() TO HOUR"))// 如果类型是INTERVAL
				// DAY() TO
				// HOUR
				// {+/-}
				// DD HH<INTERVAL
				// DAY TO
				// HOUR>
			{
				// Example: "3 04" becomes "INTERVAL '3 04' DAY TO HOUR".
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " DAY TO HOUR" : "INTERVAL " + "'" + defVal + "'"
						+ " DAY TO HOUR";
			}
			if (type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE"))// 如果类型是INTERVAL
				// DAY() TO
				// MINUTE
				// {+/-}
				// DD
				// HH:MM<INTERVAL
				// DAY TO
				// MINUTE>
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " DAY TO MINUTE" : "INTERVAL " + "'" + defVal + "'"
						+ " DAY TO MINUTE";
			}
			if (type.equalsIgnoreCase("INTERVAL DAY() TO SECOND"))// 如果类型是INTERVAL
				// DAY() TO
				// SECOND
				// DD
				// HH:MM:SS[.FFFFFF]<INTERVAL
				// DAY TO
				// SECOND>
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " DAY TO SECOND" : "INTERVAL " + "'" + defVal + "'"
						+ " DAY TO SECOND";
			}
			if (type.equalsIgnoreCase("INTERVAL HOUR"))// 如果类型是INTERVAL HOUR
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal + " HOUR"
						: "INTERVAL " + "'" + defVal + "'" + " HOUR";
			}
			if (type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE"))// 如果类型是INTERVAL
				// HOUR() TO
				// MINUTE
				// {+/-}
				// HH:MM<INTERVAL
				// HOUR TO
				// MINUTE>
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " HOUR TO MINUTE" : "INTERVAL " + "'" + defVal + "'"
						+ " HOUR TO MINUTE";
			}
			if (type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND"))// 如果类型是INTERVAL
				// HOUR() TO
				// SECOND
				// {+/-}
				// HH:MM:SS<INTERVAL
				// HOUR TO
				// SECOND>
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " HOUR TO SECOND" : "INTERVAL " + "'" + defVal + "'"
						+ " HOUR TO SECOND";
			}
			if (type.equalsIgnoreCase("INTERVAL MINUTE"))// 如果类型是INTERVAL
				// MINUTE
				// {+/-}
				// MM<INTERVAL
				// MINUTE>
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " MINUTE" : "INTERVAL " + "'" + defVal + "'"
						+ " MINUTE";
			}
			if (type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND"))// 如果类型是INTERVAL
				// MINUTE() TO
				// SECOND
				// {+/-}
				// MM:SS[.FFFFFF]<INTERVAL
				// MINUTE TO
				// SECOND>
			{
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " MINUTE TO SECOND" : "INTERVAL " + "'" + defVal
						+ "'" + " MINUTE TO SECOND";
			}
			if (type.equalsIgnoreCase("INTERVAL SECOND"))// 如果类型是INTERVAL
				// SECOND
				// [+/-]SS[.FFFFFF]<INTERVAL
				// SECOND>
			{
				// Example: "12.5" becomes "INTERVAL '12.5' SECOND"; the scale is not checked
				// against the digits given.
				defVal = defVal.endsWith("'") ? "INTERVAL " + defVal
						+ " SECOND" : "INTERVAL " + "'" + defVal + "'"
						+ " SECOND";
			}
		}
		
		if (type.equalsIgnoreCase("BIGINT") || type.equalsIgnoreCase("BINARY")
				|| type.equalsIgnoreCase("BIT")
				|| type.equalsIgnoreCase("BLOB")
				|| type.equalsIgnoreCase("DECIMAL")
				|| type.equalsIgnoreCase("REAL")
				|| type.equalsIgnoreCase("FLOAT")
				|| type.equalsIgnoreCase("INTEGER")
				|| type.equalsIgnoreCase("SMALLINT")
				|| type.equalsIgnoreCase("TINYINT")
				|| type.equalsIgnoreCase("VARBINARY")) { // 如果类型是BIGINT/BINARY/BIT/BLOB/DECIMAL/REAL/FLOAT/INTEGER/SMALLINT/TINYINT/VARBINARY
	
		}
		
		// The result is the trimmed value, wrapped only for the interval types handled above.
		return defVal;
	}
	
}
