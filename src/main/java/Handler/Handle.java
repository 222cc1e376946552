package Handler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Handle {

	public Regex_Handler rh;
	BufferedReader br;
	BufferedWriter bw;

	public Handle() throws IOException {
	    this.rh = new Regex_Handler();
	}

	public void change(File f) throws IOException {
		br = new BufferedReader(new FileReader(f));
		String str = "";
		try {while (br.ready()) str += br.readLine()+"\n";} finally {br.close();}
		//cut off last "\n"
		str = str.substring(0,Math.max(0, str.length() - 1));
		str = rh.replaceAll(str);
		String fName = f.getName();
		fName = rh.replace(fName);
		// The whole file is already in memory; this FileWriter truncates it, so opening it before
		// the read would lose the content.
		bw = new BufferedWriter(new FileWriter(f));
		try {bw.write(str);} finally {bw.close();}
		// A name that is taken by another file, or a failed rename, is reported and overwrites nothing.
		File to = new File(f.getParent(), fName);
		if (!to.equals(f) && to.exists() || !f.renameTo(to)) {throw new IOException("Could not rename " + f + " to " + fName);}
	}
}
