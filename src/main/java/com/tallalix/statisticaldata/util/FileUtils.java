package com.tallalix.statisticaldata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.tallalix.statisticaldata.upload.HttpConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	
	 public static  String getOutPath(String  bCode){
		 String sdCardPath = getSdcardPath();
		 String path = null;
		 if (sdCardPath != null) {
			 path = getSdcardPath()+"/.security/User_improvement/OUT/"+bCode+"/";
		 }
		 return path;
	 }
    
     public static File getFielByBcode(String  bCode){
    	String sdCardPath = getSdcardPath();
    	
    	String path = null;
    	if (sdCardPath != null) {
    		path = sdCardPath+"/.security/User_improvement/"+bCode ;
    		File bCodeDir = new File(path);
    		if (bCodeDir != null && bCodeDir.isDirectory()) {
    			File[] logFiles = bCodeDir.listFiles();
    			if (logFiles != null && logFiles.length > 0) {
    				return logFiles[0];
				}else {
					return null;
				}
			}else {
				return null;
			}
		}else {
			return null;
		}
    }
    
    public static boolean zipFile(String zipFilePath, String absTxtFileName, String bCode) {
		   FileOutputStream os = null;
		   FileInputStream is = null;
		   ZipOutputStream zos = null;
		   boolean retval = true;
		   try {
				   File outFile = new File(getOutPath(bCode));
				   if (!outFile.exists()) {
					   outFile.mkdirs();
				   }
				// 定义文件输出流
				   os = new FileOutputStream(zipFilePath, false);
				// 设置Zip输出流
				  zos = new ZipOutputStream(os);
				// 设置Zip使用的压缩算法
				  zos.setMethod(ZipOutputStream.DEFLATED);

				// 设置压缩质量
				  zos.setLevel(8);
				  
				// 定义输入流，读取要压缩的文件（FileInputStream）
				  is = new FileInputStream(absTxtFileName);
				// 定义Zip实体并将其放入zos中（ZipEntry）
				  File sourceFile = new File(absTxtFileName);
				  ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
				  zos.putNextEntry(zipEntry);
				// 开始写入新的Zip文件

				  byte[] buffer = new byte[4096];
				  int length = 0;

				  while ((length = is.read(buffer)) != -1)
		           zos.write(buffer,0,length);
		    } catch (Exception e) {
		        e.printStackTrace();
		        retval = false;
		    } finally {
			   if(is != null){
				 try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			   }
		        if (zos != null) {
		            try {
				// 关闭Zip
				  zos.closeEntry();
				  zos.finish();
				  zos.close();
				   } catch (Exception e) {
				      e.printStackTrace();
				   }

		        }
			      if (os != null) {
				 // 关闭文件输出流
				  try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			      }

	        }
	        return retval;
    }
    
    
	public static String getSdcardPath() {
		/**
		 * 判断存储卡是否存在
		 */
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取跟目录
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
	}
	
    public static void deleteSDFileOut( String bCode,String zipFileName) {
    	String sdCardPath = getSdcardPath();
    	if (sdCardPath != null) {
    		String zipFilePath = getOutPath(bCode)+zipFileName;
        	File outZipFile = new File(zipFilePath);
        	if(outZipFile.isFile() && outZipFile.exists())
        	{
        		outZipFile.delete();
        	}	
        	
		}
    }
    
    public static void deleteSDFile( String bCode,String zipFileName) {
    	String sdCardPath = getSdcardPath();
    	if (sdCardPath != null) {
    		String zipFilePath = getOutPath(bCode)+zipFileName;
        	String delSDPath = sdCardPath+"/.security/User_improvement/"+bCode;
        	File outZipFile = new File(zipFilePath);
        	File delSDPathFile = new File(delSDPath);
        	if(outZipFile.isFile() && outZipFile.exists())
        	{
        		outZipFile.delete();
        	}	
        	if(delSDPathFile.isDirectory() && delSDPathFile.exists())
        	{
        		File[] delFiles = delSDPathFile.listFiles();
        		for(int i = 0;i<delFiles.length;i++){
        			delFiles[i].delete();
        		}
        	}
		}
    }
    
    public static boolean outFileIsEmpty(String bcode){
    	String outPath = getOutPath(bcode);
    	File outPathFile = new File(outPath);
    	if (outPathFile != null && outPathFile.isDirectory()) {
			File[] outPathFiles = outPathFile.listFiles();
			if (outPathFiles != null && outPathFiles.length > 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
    }
    
	public static void doUploadFile(String bcode,Context context) {
		String sdCardPath = getSdcardPath();
		if (sdCardPath != null) {
			String outPath = getOutPath(bcode);
			File outPathFile = new File(outPath);
			
			File[] outPathFiles = outPathFile.listFiles();
			HttpConnect httpConnect = new HttpConnect();
			
			for (int i = 0; i < outPathFiles.length; i++) {
				if (outPathFiles[i] != null) {
					String zipFileName = outPathFiles[i].getName();

					// 超过10MB的文件直接删除，不上传
					if(outPathFiles[i].length() >= 1024*1024*10){
						outPathFiles[i].delete();
					}else{
						if(NetUtils.isCurrWifiAvailable(context)){
							// 上传过程
							String out = httpConnect
									.uploadFile(
											bcode,
											getOutPath(bcode) + zipFileName,
											"http://log.example:8888/logFileUpload/services/FileService/fileUpLoad");
							NetUtils.vlog("upload out =  " + out);
							
						}
                        //发送成功消息
						sendSuccessMessage(bcode,zipFileName,context);
					}
					
				}
			}

		} else {
            //直接发送成功消息
			sendSuccessMessage(bcode,"",context);
		}
	}
    
	private static void sendSuccessMessage(String bcode,String zipFileName,Context context){
		// 用于存储每次上传的日期。
		Calendar calendar = Calendar.getInstance();
		String theDay = calendar.get(Calendar.DAY_OF_YEAR)+"";
		
		NetUtils.setSecurityNetSP(context, bcode+"upday", theDay);
		if(!TextUtils.isEmpty(zipFileName)){
			deleteSDFileOut(bcode, zipFileName);
		}
		
	}
	
	public void setSecurityNetSP_boolean(Context context,String key,boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				"STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		// edit保存数据
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getSecurityNetSP_boolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		// 根据key的值来获取value的值
		return sp.getBoolean(key, false);
	}
	
	public static String getUUID(Context context){
		String uuidStr = NetUtils.getSecurityNetSP(context, "UUID");
		if(TextUtils.isEmpty(uuidStr)){
			UUID uuid = UUID.randomUUID();
			uuidStr = uuid.toString();
			
			NetUtils.setSecurityNetSP(context,"UUID", uuidStr);
		}
		return uuidStr;
	}
	
	 public static synchronized  void writeFile(Context context, String jsonStr,String fileName,String bCode) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) { // 如果SD卡存在，则获取跟目录
				String root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.security/User_improvement/"+bCode+"/";
			
				File rootFile = new File(root);
				if(!rootFile.exists())
				{
					rootFile.mkdirs();
				}
				File logFile = new File(root,fileName);
				boolean fileIsCreate = true;
				if (!logFile.exists()) {
					try {
						logFile.createNewFile();
					} catch (Exception e) {
						fileIsCreate = false;
						e.printStackTrace();
					}
				}
				if( fileIsCreate ){
					String filePath = logFile.getAbsolutePath();
					appendToFile(context, filePath, jsonStr);
					
				}
			}
		}

	
	private static void appendToFile(Context context, String filePath, String json) {
			try {   	
				json = json +"\n";
				byte[] contentInBytes = json.getBytes();
				RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
				FileChannel channel = raf.getChannel();

				// 追加到文件末尾
				long position = channel.size();
				MappedByteBuffer mapBuffer = channel.map(
						FileChannel.MapMode.READ_WRITE, position,
						contentInBytes.length);

				mapBuffer.put(contentInBytes);
				channel.close();
			} catch (Exception e) {
			}
	}
   
}
