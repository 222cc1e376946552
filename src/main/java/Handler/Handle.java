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
		while (br.ready()) str += br.readLine()+"\n";
		//cut off last "\n"
		str = str.substring(0,Math.max(0, str.length() - 1));
		str = rh.replaceAll(str);
		String fName = f.getName();
		fName = rh.replace(fName);
		// The whole file is already in memory; this FileWriter truncates it, so opening it before
		// the read would lose the content.
		bw = new BufferedWriter(new FileWriter(f));
		bw.write(str);
		br.close();
		bw.close();
		f.renameTo(new File(f.getParent(), fName));
	}
}
