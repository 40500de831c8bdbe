/*
 * Timed replacements for each BitmapFactory decode overload, each taking two extra strings, cname
 * and mname, that are recorded with the timing. When CWUtil.isCollect(11) is false, a method only
 * delegates to the matching BitmapFactory call. Otherwise it reads IxnodorTimer before and after
 * the decode and passes the start time, elapsed milliseconds, cname, mname and "image" to
 * MobileDispatcher.insertCommonEvent before returning the bitmap unchanged. Extending
 * BitmapFactory lets the signatures name Options directly as BitmapFactory.Options. No state is
 * kept between calls.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.io.FileDescriptor;
import java.io.InputStream;

public class BitmapInjector extends BitmapFactory //Timed wrappers around the BitmapFactory decode methods
{
	/**
	 * Event type passed with every timing record from this class.
	 */
	private static final String eventType = "image";
	
	/**
	 * offset and length go to BitmapFactory unchanged. For example, a start of 1000 and an end of
	 * 1042 give overTimeMilli 42.
	 */
	public static Bitmap decodeByteArray(byte[] data, int offset, int length, String cname, String mname)
		{
			if(!CWUtil.isCollect(11))
				return BitmapFactory.decodeByteArray(data, offset, length);
			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
			// The event is recorded after the decode even when it returns null; if the decode
			// throws, nothing is recorded.
			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
			return bitmap;
		}
	/**
	 * opts is forwarded as given; with opts.inJustDecodeBounds set, the decode returns null yet is
	 * still timed and recorded.
	 */
	public static Bitmap decodeByteArray(byte[] data, int offset, int length, Options opts, String cname, String mname)
		{
			if(!CWUtil.isCollect(11))
				return BitmapFactory.decodeByteArray(data, offset, length, opts);
			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
			return bitmap;
		}
		
	    /**
	     * The file is read by path inside the timed span, so file I/O counts toward overTimeMilli.
	     */
	    public static Bitmap decodeFile(String pathName,  String cname, String mname)
	    {
	    	if(!CWUtil.isCollect(11))
				return BitmapFactory.decodeFile(pathName);
			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
			Bitmap bitmap = BitmapFactory.decodeFile(pathName);
			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
			return bitmap;
	    	
	    }
	    
        /**
         * Follows the same flow as the path-only overload, forwarding opts.
         */
        public static Bitmap decodeFile(String pathName, Options opts, String cname, String mname)
        {
    	   if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeFile(pathName, opts);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
        
        /**
         * The descriptor is read inside the timed span and is not closed here.
         */
        public static Bitmap decodeFileDescriptor(FileDescriptor fd, String cname, String mname)
        {
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeFileDescriptor(fd);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
        
        /**
         * outPadding and opts are forwarded as given, including null.
         */
        public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, Options opts,
        		String cname, String mname)
        {
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
        
        /**
         * The resource lookup for res and id happens inside the timed span.
         */
        public static Bitmap decodeResource(Resources res, int id, String cname, String mname){
        	
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeResource(res, id);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeResource(res, id);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        	
        }
       
        
        /**
         * Follows the same flow as decodeResource(res, id, ...), forwarding opts.
         */
        public static Bitmap decodeResource(Resources res, int id, Options opts, String cname, String mname)
        {
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeResource(res, id, opts);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeResource(res, id, opts);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
        
        /**
         * value, pad and opts are forwarded as given; is is not closed here.
         */
        public static Bitmap decodeResourceStream(Resources res, TypedValue value, InputStream is,
        		Rect pad, Options opts, String cname, String mname)
        {
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
        
        /**
         * Reading the stream happens inside the timed span; the stream is not closed here.
         */
        public static Bitmap decodeStream(InputStream is, String cname, String mname)
        {
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeStream(is);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeStream(is);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
       
        /**
         * outPadding and opts are forwarded, with the same collect check and timing as the other
         * overloads.
         */
        public static Bitmap decodeStream(InputStream is, Rect outPadding, Options opts,
        		String cname, String mname)
        {
        	if(!CWUtil.isCollect(11))
   				return BitmapFactory.decodeStream(is, outPadding, opts);
   			long startMilli = IxnodorTimer.getIxnodorTimeMilli();
   			Bitmap bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
   			long overTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - startMilli;
   			MobileDispatcher.insertCommonEvent(startMilli, overTimeMilli, cname, mname, eventType);
   			return bitmap;
        }
       
}
