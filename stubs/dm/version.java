// Stand-in for the version class of the database server's client library (the real one cannot be had).
package dm;

public class version
{
	public static String getVersion()
	{
		return "4.0 (stand-in)";
	}
}
