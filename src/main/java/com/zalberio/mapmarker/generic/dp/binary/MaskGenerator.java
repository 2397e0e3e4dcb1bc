package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds DataFileMasks from the "types: " lines of .sts text files. Lines are lower-cased before
 * matching, so every tag and keyword is compared in lower case.
 */
public final class MaskGenerator {	
	public MaskGenerator(){
		
	}	
	
	/**
	 * For <i>.sts</i> files.  Creates HashMaps with mask keys and mask values.
	 * @return HashMap, or null if the file cannot be opened
	 */
	public Map createMap(String filename){
		Map maskMap = new HashMap();
		FileReader reader = null;
		try{
			reader = new FileReader(filename);			
		}catch(FileNotFoundException e){
			return null;
		}		
		BufferedReader bufReader = new BufferedReader(reader);
		String line = "";
		int indx = -1;
		try{
			while((line=bufReader.readLine())!=null){
				line = line.toLowerCase();
				indx = line.indexOf("types: ");
				// Only lines where "types: " follows other text are kept; a line starting with it
				// gives index 0 and is skipped. The key is the text from "types: " on, so lines
				// with identical mask text keep only the last full line.
				if (indx>0){
					maskMap.put(line.substring(indx), line);					
				}				
			}			
		}catch(IOException e){
			DataCreationLogger.getLogger().logError(e.getMessage());			
		}finally{
			try{
				bufReader.close();
			}catch(IOException e){
				DataCreationLogger.getLogger().logError(e.getMessage());
			}
		}
		return maskMap;			
	}
	/**
	 * Method gets type masks depending on passed in mask type.
	 * If mask type is 4 or 5, mask is only taken from a single file.
	 * All other mask types require method to parse one or more <i>.sts</i> files to get masks. 
	 */
	public DataFileMasks getMasks(String countryCode, String dataPath, byte maskType, DataFileMasks masks) throws FileNotFoundException, IOException{
		// The masks argument is replaced by a new object, so the caller's instance is never
		// filled.
		masks = new DataFileMasks();
		// For types 4 and 5 dataPath names one .sts file; for the others it names a directory
		// scanned for the country's files, and that branch may return null.
		if (maskType!=4 && maskType!=5){
			masks = getStreetDataFileMasks(countryCode, dataPath, masks);
		}
		else{
			Map maskMap = createMap(dataPath);
			// A missing or mask-less file yields empty masks rather than null.
			if(maskMap==null || maskMap.isEmpty()){
				return masks;
			}
			masks = getDataMasks(countryCode, dataPath, maskType, maskMap, masks);			
		}
		return masks;
	}
	/**
	 * Parses HashMap and places masks actual values in a TypeMask object and
	 * places the TypeMask object in the indexed type masks of the given mask type.
	 */
	private DataFileMasks getDataMasks(String countryCode, String dataPath, byte maskType, Map maskMap, DataFileMasks masks) throws IOException{
		int maskNo = 0;
		// Mask numbers start at 1 and follow HashMap key order, not line order in the file.
		Iterator iter = maskMap.keySet().iterator();		
		while(iter.hasNext()){	
			maskNo++;
			TypeMask mask = new TypeMask();		
			String tempStr = (String)iter.next();
			String[] arr = tempStr.split(":");//split string 'types: <tag1>: <hash1>: <tag2>: <hash2>...
			// After splitting "types: <tag1>: <hash1>: ..." on ':', odd indices hold tags and the
			// next index holds that tag's hash. The bound keeps arr[i+1] in range, so a trailing
			// tag with no hash is ignored.
			for(int i=1;i<arr.length-1;i++){
				if(i%2!=0){
					arr[i] = arr[i].trim();
					arr[i] = arr[i].replaceAll("[0-255]", "").trim();
					arr[i] = arr[i].replaceAll(",", "");
					if(arr[i].indexOf("strings")>=0){
						mask.setStringHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("ints")>=0){
						mask.setIntHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));						
					}			
					else if(arr[i].indexOf("unsigned-bytes")>=0){
						mask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("unsigned-shorts")>=0){
						mask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("shorts")>=0){
						mask.setShortHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("bytes")>=0){
						mask.setByteHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("chars")>=0){
						mask.setCharHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("longs")>=0){
						mask.setLongHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}
					else if(arr[i].indexOf("blob")>=0){
						mask.setBlobHash(TypeMask.convertBinaryStringToHash(arr[i+1].trim()));
					}					
				}				
			}			
			// The byte cast wraps numbers above 127: mask 128 is stored under index -128.
			masks.setIndexedTypeMask(maskType, (short)((byte)maskNo), mask);
		}		
		return masks;
	}	
	/**
	 *  Parses one or more <i>.sts</i> files of the country in the data directory
	 *  and collects the street, segment and range type masks.
	 *  Method is used for maps which have streets.
	 *  @return the filled masks, or null if the directory cannot be listed
	 */
	private DataFileMasks getStreetDataFileMasks(String countryCode, String dataPath, DataFileMasks masks){
		File stsDir = null;
		stsDir = new File(dataPath);			
		File[] files = stsDir.listFiles();		
		if(files==null || files.length==-1){
			return null;
		}		
		List fileList = new ArrayList();
		String filename = null;		
		for(int i=0;i<files.length;i++){
			filename=files[i].getName();
			// Names must end in lower-case ".sts" and start with the country code in all upper or
			// all lower case; other casings are skipped.
			if(filename.endsWith(".sts") 
					&& (filename.startsWith(countryCode.toUpperCase())
							|| filename.startsWith(countryCode.toLowerCase()))){
				fileList.add(files[i]);				
			}				
		}			
		Map maskMapStreet = new HashMap();
		Map maskMapSegment = new HashMap();
		Map maskMapRange = new HashMap();
		FileReader reader = null;
		BufferedReader bufReader = null;		
		String line = null;
		int indx = 0;
		Iterator iter = fileList.iterator();
		while(iter.hasNext()){
			File tempFile = (File)iter.next();
			try{
				reader = new FileReader(tempFile);
				bufReader = new BufferedReader(reader);
				try{
					// lastType restarts at 0 for each file, so "types: " lines before the first
					// section keyword in a file are dropped.
					int lastType = 0;
					while((line=bufReader.readLine())!=null){
						line = line.toLowerCase();
						// "streets" is tested first, then "range", then "segment". The first match
						// sets the section, and the same line is still checked for "types: ".
						if(line.indexOf("streets")>=0){
							lastType = 1;
						}
						else if(line.indexOf("range")>=0){
							lastType = 2;
						}
						else if(line.indexOf("segment")>=0){
							lastType = 3;
						}
						indx = line.indexOf("types: ");
						if (indx>0){
							switch(lastType){
								case 1:								
									maskMapStreet.put(line.substring(indx), line);
									break;
								case 2:
									maskMapRange.put(line.substring(indx), line);
									break;
								case 3:
									maskMapSegment.put(line.substring(indx), line);
									break;

							}														
						}
					}	
				}catch(IOException e){
					DataCreationLogger.getLogger().logError(e.getMessage());
				}finally{
					try{
						bufReader.close();
					}catch(IOException e){
						DataCreationLogger.getLogger().logError(e.getMessage());
					}
				}
			}catch(FileNotFoundException e){
				DataCreationLogger.getLogger().logError(e.getMessage());
			}			
		}
		try{
			// Mask types 0, 1 and 2 receive street, segment and range masks; each call adds one
			// type to the same masks object.
			masks = getDataMasks(countryCode, dataPath, (byte)0, maskMapStreet, masks);
			masks = getDataMasks(countryCode, dataPath, (byte)1, maskMapSegment, masks);
			masks = getDataMasks(countryCode, dataPath, (byte)2, maskMapRange, masks);
		}catch(IOException e){
			DataCreationLogger.getLogger().logError(e.getMessage());
		}		
		return masks;
	}
}
