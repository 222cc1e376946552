package Handler;

import java.io.File;
import java.util.ArrayList;

public class File_Import {
	/* files: the files that Update Files rewrites, in the order they were added, each once */
	public ArrayList<File> files = new ArrayList<File>();

	public void File_Inport(File f) {
		if (!this.files.contains(f)) {this.files.add(f);}
	}

	/**
	 * Adds the files directly inside the folder; its subfolders are not added.
	 */
	public void Folder_Import(String path) {
		for (File f : new File(path).listFiles()) {if (f.isFile()) {File_Inport(f);}}
	}
}
