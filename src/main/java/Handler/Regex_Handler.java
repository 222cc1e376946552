/*
 * Holds regex-replacement pairs and excluded column headers, read from Patterns.csv in the working
 * directory and written back by close. Each start call records the key that the matching end call
 * later looks up and replaces in place. replaceAll rewrites CSV text cell by cell, and replace
 * rewrites one string; both apply every pattern in list order.
 */
package Handler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class Regex_Handler {
	/* excludedCol: column names that are not changed (first line of the file)
	 * patterns: the serialized table of regex patterns
	 * col0: regex pattern
	 * col1: replacement*/
	public ArrayList<String> excludedCol;
    public ArrayList<String[]> patterns;
    private File f;
    private BufferedReader br;
    private BufferedWriter bw;
    private String editedPattern = "";
    private String editedExcl = "";

    public Regex_Handler () throws IOException {
        f = new File("Patterns.csv");
        br = new BufferedReader(new FileReader(f));
        this.excludedCol = new ArrayList<String>();
        patterns = new ArrayList<String[]>();
        // An empty file, as close writes with no exceptions and no patterns, holds neither.
        if (br.ready()) this.excludedCol.addAll(Arrays.asList(br.readLine().split(",")));
        while (br.ready()) {
        	// The -1 limit keeps an empty replacement, so "x," gives {"x",""} and matches of x are
        	// deleted.
        	String[] line = br.readLine().split(",", -1);
        	boolean found = false;
        	// When a regex repeats, its first row is kept and later rows with the same regex are
        	// dropped.
        	for (String[] s: this.patterns) {if (s[0].equals(line[0])) {found = true; break;}}
        	if (!found) this.patterns.add(line);
        }
        br.close();
    }

    public boolean addExcl(String col) {
    	boolean flag = true;
    	for (String s : this.excludedCol) {if (s.equals(col)) {flag = false; break;}}
    	if (flag) {this.excludedCol.add(col);}
    	return flag;
    }
    
    public void startExc(String change) {editedExcl = change;}

	public void endExc(String changed) {
		for (int i = 0; i < this.excludedCol.size(); i++) {
			if (this.excludedCol.get(i).equals(editedExcl)) {
				this.excludedCol.remove(i);
				this.excludedCol.add(i, changed);
				break;
			}
		}
	}

	public boolean delExcl(String col) {return this.excludedCol.remove(col);}

    /**
     * Regexes are unique keys, so a second add of the same regex changes nothing and returns
     * false.
     */
    public boolean add(String f, String r) {
    	boolean flag = true;
        for (String[] s : this.patterns) {if (s[0].equals(f)) { flag = false; break;}}
		if (flag) {this.patterns.add(new String[]{f,r});}
		return flag;
    }

    public boolean remove(String del) {
    	boolean flag = false;
    	for (int i = 0; i < this.patterns.size(); i++) {
    		if (this.patterns.get(i)[0].equals(del)) {
    			this.patterns.remove(i);
    			flag = true;
    			break;

			}
		}
    	return flag;
    }

    public void startEdit(String change) {editedPattern = change;}

    /**
     * Replacing at the same index keeps the entry's place, which matters because patterns run in
     * list order; if no entry matches the recorded key, nothing changes.
     */
    public void endEdit(String f, String r) {
    	for (int i = 0; i < this.patterns.size(); i++) {
    		if (this.patterns.get(i)[0].equals(editedPattern)) {
    			this.patterns.remove(i);
    			this.patterns.add(i, new String[]{f,r});
    			break;
			}
		}
	}

    /**
     * Each pattern sees the previous one's output: with ("a","b") then ("b","c"), "a" becomes "c".
     */
    public String replace(String s) {
    	for (String[] pat:patterns) {
			s = s.replaceAll(pat[0], pat[1]);
		}
    	return s;
    }

    public String replaceAll(String s) {
		String[] temp = s.split("\n");
		// The column count is the header's comma count, but each row is replaced by its own split
		// below.
		String[][] a = new String[temp.length][temp[0].length() - temp[0].replaceAll(",", "").length()];

		for (int i = 0; i < temp.length; i++) {a[i] = temp[i].split(",", -1);}
		// Row 0 is the header, so it is never rewritten; a cell is skipped when its column header
		// is in excludedCol.
		for (int i = 1; i < a.length; i++) {
			for (int j = 0; j < Math.min(a[i].length, a[0].length); j++) {
				boolean e = false;
				for (String exclude: this.excludedCol) {
					if (a[0][j].equals(exclude)) {e = true;}
				}
				if (!e) {
					for (String[] pat:patterns) {
						a[i][j] = a[i][j].replaceAll(pat[0], pat[1]);
					}
				}
			}
		}
		String res = "";
		for (int i = 0; i < a.length; i++) {
			// Cells beyond the header's width are dropped: header "a,b" with row "x,y,z" comes out
			// as "x,y". Every row, including the last, ends with a newline.
			for (int j = 0; j < Math.min(a[i].length, a[0].length); j++) {
				res += a[i][j]+",";
			}
			res = res.substring(0,res.length()-1);
			res += "\n";
		}
		return res;
	}

	/**
	 * Rewrites Patterns.csv with the excluded headers joined by commas on the first line, then one
	 * "regex,replacement" line per pattern, with no trailing newline.
	 */
	public void close() throws IOException {
        String exeptions = "";
        for (String s : this.excludedCol) {
            exeptions += s+",";
        }
        //cut off last ","
        exeptions = exeptions.substring(0,Math.max(0, exeptions.length() - 1));
        exeptions += "\n";
        for (String [] s : this.patterns) {exeptions += s[0]+","+s[1]+"\n";}
        exeptions = exeptions.substring(0,Math.max(0, exeptions.length() - 1));
        bw = new BufferedWriter(new FileWriter(f));
        try {bw.write(exeptions);} finally {br.close(); bw.close();}
    }
}
