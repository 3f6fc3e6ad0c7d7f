import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counters are fields, so they add up across calls on the same instance.
 */
public class libmanager{

	int count=0,articles=0;

	// Checks each listing URL given on the command line, in order, on one instance.
	public static void main(String[] args) throws Exception{
		libmanager manager = new libmanager();
		for(String url : args) {
			manager.check(url);
		}
	}

	void check(String url) throws Exception{

		URL html = new URL(url);
		// The listing page is read as ISO-8859-1.
		BufferedReader in = new BufferedReader(new InputStreamReader(html.openStream(),"ISO-8859-1"));
		articles++;
		analyze search = new analyze();
		String inputLine;
		try {
			
			while((inputLine = in.readLine()) != null)
			{
				// re-decode the line's bytes as UTF-8
				inputLine = new String(inputLine.getBytes("ISO-8859-1"),"UTF-8");
				// Only absolute http links under the /mm/ path match, and group 1 is the link
				// without its quotes.
				Pattern r = Pattern.compile("^.*<a href=\"(http://boersen.manager-magazin.de/mm/.*?)\".*$");
				Matcher result = r.matcher(inputLine);
				if(result.find()) {
					count++;
					System.out.println(result.group(1));
					// A page that can't be read is reported, and the next link is still followed.
					try {
						search.check(result.group(1));
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		// The \r lets the next summary overwrite this console line.
		System.out.print("articles --> " + articles + " find --> " + count + "\r");
		in.close();
	}
}
