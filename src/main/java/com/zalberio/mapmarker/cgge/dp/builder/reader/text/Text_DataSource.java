/*
 * Builds the list of text data files for this source by matching a wildcard file-name pattern
 * against the entries of one folder and wrapping each match with getNewDataFile.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.filefilter.WildcardFileFilter;

public class Text_DataSource extends AbstractTextDataSource {
    
  public Text_DataSource(DSVFormat format) {
    super(format);
  }
  
  @Override
  protected List<DataFile> loadFiles(String fileFolder, String fileName) {
    FileFilter fileFilter = new WildcardFileFilter(fileName);    
    // get all the files from a directory
    List<DataFile> dataFiles = null;
    // Returns null rather than an empty list when the folder name is empty or listFiles returns
    // null; for example, the pattern "*.txt" yields one DataFile per matching .txt entry.
    if (!StringUtilities.isEmpty(fileFolder)) {
      File dir = new File(fileFolder);
      File[] fileArray = dir.listFiles(fileFilter);
      if (fileArray != null) {
        dataFiles = new ArrayList<DataFile>(fileArray.length);
        for (File file : fileArray) {
          dataFiles.add(getNewDataFile(file));
        }
      }
    }
    return dataFiles;
  }
}
