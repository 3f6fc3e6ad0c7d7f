/*
 * Scrapes one quote page by reading its URL line by line, matching each line against regular
 * expressions, and printing labelled values to the console while appending them to manager.txt
 * after the URL. Three flags act as a state machine: an h3 header line for Kursdaten, Stammdaten
 * or Performance turns that section on, turns the other two off and resets the shared cell
 * counter. Each following matching table cell is then labelled by the counter's position. A
 * section turns itself off after its last expected cell, so later cells are ignored until another
 * header appears.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class analyze{

	void check(String url) throws Exception{
		
		// count is shared by all three sections and restarts at 1 on each header, while
		// countPerformance counts complete Performance rows for this call only.
		int count=1,countPerformance=0;
		boolean iskursdaten=false,isStammdaten=false,isPerformance=false;
		URL html = new URL(url);
		BufferedReader in = new BufferedReader(new InputStreamReader(html.openStream()));
		BufferedWriter output;
		try {
			// The file is opened in append mode, so repeated runs keep adding to it. If opening
			// fails, the already opened page stream is closed before the error is rethrown.
			output = new BufferedWriter(new FileWriter("manager.txt",true));
		} catch(IOException e) {
			in.close();
			throw e;
		}
		output.write(url + "\n");
		String inputLine;
		try {
			// The optional span groups let the heading match with or without the logo span, so the
			// name is always in group 2.
			Pattern rname = Pattern.compile("^.*<h2>(<span class=\"bglogo_right_ls\">)?(.*?)(</span>)?</h2>.*$");
			Matcher name;
			Pattern rdiv = Pattern.compile("^.*<span class=\"change\">(.*?)</span>.*$");
			Matcher div;
			Pattern rkursdaten = Pattern.compile("^.*<td>(.*?)</td>.*$");
			Matcher kursdaten;
			Pattern rStammdaten = Pattern.compile("^.*<td>(<span.*?>)?(.*?)(</span>)?</td>.*$");
			Matcher Stammdaten;
			Pattern rPerformance = Pattern.compile("^.*<td.*?>(<span.*?>)?(.*?)(</span>)?</td>.*$");
			Matcher Performance;
			while((inputLine = in.readLine()) != null)
			{
				// ------------------------------------------------------------------
				// Name und Differenz
				// ------------------------------------------------------------------
				name= rname.matcher(inputLine);
				if(name.find()) {
					System.out.println("Name:\t\t\t" + name.group(2));
					output.write("Name:\t\t\t" + name.group(2) + "\n");
				}
                div = rdiv.matcher(inputLine);
				if(div.find()) {
					// The day's difference goes only to the console, not to the file.
					System.out.println("Differenz zum Vortag:\t" + div.group(1));
				}
				
				// ------------------------------------------------------------------
				// kursdaten
				// ------------------------------------------------------------------
                if(inputLine.matches(".*<h3>Kursdaten</h3>.*")) {
					iskursdaten=true;
					isPerformance=false;
					isStammdaten=false;
					count=1;
					System.out.println("\nKursdaten:");
					output.write("\nKursdaten:\n");
				}
				// table cells are labelled by their position within the section
				kursdaten = rkursdaten.matcher(inputLine);
				// The td pattern matches any cell on the page, so the section flag is what limits
				// labelling to the Kursdaten table.
				if(kursdaten.find() && iskursdaten == true) {
					switch(count) {
						case 1:	System.out.print("Eröffnung:\t\t");
										output.write("Eröffnung:\t\t");
										break;
						case 2:	System.out.print("Hoch:\t\t\t");
										output.write("Hoch:\t\t\t");
										break;
						case 3:	System.out.print("Tief:\t\t\t");
										output.write("Tief:\t\t\t");
										break;
						case 4:	System.out.print("52 Wochen Hoch:\t\t");
										output.write("52 Wochen Hoch:\t");
										break;
						case 5:	System.out.print("52 Wochen Tief:\t\t");
										output.write("52 Wochen Tief:\t");
										break;
						case 6:	System.out.print("Trend:\t\t\t");
										output.write("Trend:\t\t\t");
										break;
						case 7:	System.out.print("Trades:\t\t\t");
										output.write("Trades:\t\t\t");
										break;
						case 8:	System.out.print("Volumen:\t\t");
										output.write("Volumen:\t\t");
										break;
						case 9:	System.out.print("Gesamtumsatz:\t\t");
										output.write("Gesamtumsatz:\t\t");
										// Setting count to 0 here means the count++ below leaves
										// it at 1. For example, the ninth cell is printed as
										// Gesamtumsatz, count becomes 0 and then 1, and the
										// section is closed.
										count=0;
										iskursdaten=false;
										break;
					}
					System.out.println(kursdaten.group(1));
					output.write(kursdaten.group(1) + "\n");
					count++;
				}
				// ------------------------------------------------------------------
				// Stammdaten
				// ------------------------------------------------------------------
				if(inputLine.matches(".*<h3>Stammdaten</h3>.*")) {
					isStammdaten=true;
					iskursdaten=false;
					isPerformance=false;
					count=1;
					System.out.println("\nStammdaten:");
					output.write("\nStammdaten:\n");
				}
				// The value is in group 2, after the optional span group.
				Stammdaten = rStammdaten.matcher(inputLine);
				if(Stammdaten.find() && isStammdaten==true) {
					switch(count) {
						case 1:	System.out.print("WKN:\t\t\t");
										output.write("WKN:\t\t\t");
										break;
						case 2:	System.out.print("ISIN:\t\t\t");
										output.write("ISIN:\t\t\t");
										break;
						case 3:	System.out.print("Symbol:\t\t\t");
										output.write("Symbol:\t\t\t");
										break;
						case 4:	System.out.print("Währung:\t\t");
										output.write("Währung:\t\t");
										// Four cells complete this section, and count ends back at
										// 1.
										count=0;
										isStammdaten=false;
										break;
					}
					System.out.println(Stammdaten.group(2));
					output.write(Stammdaten.group(2) + "\n");
					count++;
				}
				// ------------------------------------------------------------------
				// Performance
				// ------------------------------------------------------------------
				if(inputLine.matches(".*<h3>Performance</h3>.*")) {
					isPerformance=true;
					iskursdaten=false;
					isStammdaten=false;
					System.out.println("\nPerformance:");
					output.write("\nPerformance:\n");
					count=1;
				}
				// three cells per row, six rows in total
				Performance = rPerformance.matcher(inputLine);
				// Each row has three cells printed on one line as first cell, arrow, second cell,
				// slash, third cell. Only the third cell ends the line.
				if(Performance.find() && isPerformance==true) {
					switch(count) {
						// The printf widths align the first two cells on the console, while the
						// file gets them unpadded.
						case 1:	System.out.printf("%9s --> ",Performance.group(2));
										output.write(Performance.group(2) + " --> ");
										count++;
										break;
						case 2:	System.out.printf("%5s / ",Performance.group(2));
										output.write(Performance.group(2) + " / ");
										count++;
										break;
						case 3:	System.out.println(Performance.group(2));
										output.write(Performance.group(2) + "\n");
										count=1;
										countPerformance++;
										// After six complete rows, which is 18 cells, the section
										// closes and any further cells are skipped.
										if(countPerformance == 6) {
											isPerformance=false;
										}
										break;
					}
				}
				
			}
		} catch(IOException e) {
			// A read error ends the scan early, but both streams are still closed below and the
			// check returns normally.
			e.printStackTrace();
		}
		in.close();
		output.close();
	}
}
