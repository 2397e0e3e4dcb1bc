package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Carries one of the operation codes below plus an optional cause, which is folded into the
 * message and the stack traces.
 */
public class IndexAccessException extends Exception {

	public static final int CREATE = 5000;	//create a new index file
	public static final int OPEN = 5001;	//open an existing index file
	public static final int ACCESS = 5002;	//access a portion (page) of the index
	public static final int CLOSE = 5003;	//close an index file
	public static final int INSERT = 5004;	//insert into the index
	public static final int DUPLICATE_KEY = 5005;	//insert a duplicate key

	private int errorCode;
	private Throwable cause;

	public IndexAccessException(int errorCode){
		// With no cause, getMessage reports the code alone.
		this(errorCode,null);
	}
	public IndexAccessException(int errorCode, Throwable cause){
		super();
		this.errorCode = errorCode;
		this.cause = cause;
	}

	public String getMessage(){
		if(cause != null){
			// For ACCESS with a cause, this gives "IndexAccessException:", a tab, 5002, a colon, a
			// tab, then the cause's message.
			return "IndexAccessException:\t"+errorCode + ":\t" + cause.getMessage();
		}else{
			return "IndexAccessException:\t"+errorCode;
		}
	}

	public void printStackTrace(){
		if(cause!=null){
			// The cause's trace is printed before this exception's own trace.
			cause.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintWriter writer){
		if(cause!=null){
			cause.printStackTrace(writer);
		}
		super.printStackTrace(writer);
	}

	public void printStackTrace(PrintStream stream){
		if(cause!=null){
			cause.printStackTrace(stream);
		}
		super.printStackTrace(stream);
	}


}
