/*
 * Loads a table of mesh codes with their longitude and latitude shifts from a binary stream into
 * parallel arrays, then looks shifts up by code with binary search.
 */
package com.zalberio.midev.coordsys.transform.jgd2000;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

final public class MeshCacheImpl implements IMeshCache{

	private final int [] m_codes;
	/**
	 * Two floats per code: the shifts for m_codes[i] sit at 2i and 2i + 1.
	 */
	private final float [] m_shifts; 
		
	/**
	 * Reads an int version that must be 1, an int count, then count records of one int code and
	 * two floats; the stream is closed whether reading succeeds or fails.
	 */
	public MeshCacheImpl(final InputStream in){
		
		final DataInputStream dis = new DataInputStream(new BufferedInputStream(in));
		
		try {
			
			final int version = dis.readInt();
			
			if(version != 1){
				throw new IllegalArgumentException("Invalid version: " + version);
			}
			
			
			final int count = dis.readInt();
					
			m_codes=new int[count];
			m_shifts = new float[count * 2];
			
			int i=0;
			for(int n=0;n<count;n++){
				m_codes[i] = dis.readInt();
				m_shifts[i*2] = dis.readFloat();
				m_shifts[(i*2)+1] = dis.readFloat();
				i++;
			}
			
				
		} catch (IOException e) {
			throw new RuntimeException(e);
		}finally{
			IOUtils.closeQuietly(in);
		}
		
	}
	
	@Override
	public DirectPosition get(int meshCode) {
		
		// Binary search needs the codes stored in ascending order; a missing code yields null.
		final int idx = Arrays.binarySearch(m_codes, meshCode);
		
		return idx < 0 ? null : new DirectPosition(m_shifts[idx * 2], m_shifts[(idx * 2) + 1]);
	}

}
