package com.ixvirex.browser.util;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileHelper {
	/**
	 * Write file.
	 * 
	 * @param inputStream
	 *            the input stream
	 * @param savePath
	 *            the save path
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void writeFile(InputStream inputStream, String savePath)
			throws IOException {
		// Creates or overwrites the file at savePath, copying in 1024-byte chunks. The caller's
		// stream is closed once copying ends.
		File destFile = new File(savePath);
		BufferedInputStream in = new BufferedInputStream(inputStream);
		BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(destFile));
		byte[] data = new byte[1024];
		int length = -1;
		while ((length = in.read(data)) != -1) {
			out.write(data, 0, length);
		}
		in.close();
		out.flush();
		out.close();
	}

	/**
	 * Write file utf8.
	 * 
	 * @param inputStream
	 *            the input stream
	 * @param savePath
	 *            the save path
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void writeFileUtf8(InputStream inputStream, String savePath)
			throws IOException {
		File destFile = new File(savePath);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream, "utf8"));
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(destFile), "utf8"));
		String temp;
		while ((temp = br.readLine()) != null) {
			bw.write(temp);
			bw.newLine();
		}
		br.close();
		bw.flush();
		bw.close();
	}

	/**
	 * Gets the string.
	 * 
	 * @param inputStream
	 *            the input stream
	 * @return the string
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static String getString(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	/**
	 * 解压某个ZIP文件夹
	 * 
	 * @param zipFilePath
	 *            ZIP压缩包路径
	 * @param toPath
	 *            解压路径
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void releaseZip(String zipFilePath, String toPath,
			String zipName) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// File entries land under toPath/zipName. For example, toPath "/a", zipName "z" and entry
		// "x/y.png" give "/a/z/x/y.png". Directory entries are made under the same folder.
		ZipFile inZip = new ZipFile(zipFilePath);
		Enumeration<? extends ZipEntry> zipList = inZip.entries();
		ZipEntry zipEntry = null;
		byte[] buffer = new byte[1024];
		int length = -1;
		while (zipList.hasMoreElements()) {
			zipEntry = zipList.nextElement();
			if (zipEntry.isDirectory()) {
				String zipEntryName = toPath + File.separator + zipName
						+ File.separator + zipEntry.getName();
				File file = new File(zipEntryName);
				// Every entry must resolve inside its base directory, so names that climb out with
				// ".." are refused. The first such entry aborts the whole extraction with an
				// IOException, and entries already written stay in place.
				if (!isWithin(toPath + File.separator + zipName
						+ File.separator, file)) {
					inZip.close();
					throw new IOException("Invalid zip entry: " + zipEntry.getName());
				}
				file.mkdirs();
			} else {
				File dir = new File(toPath + File.separator + zipName);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File destFile = new File(toPath + File.separator + zipName
						+ File.separator + zipEntry.getName());
				if (!isWithin(toPath + File.separator + zipName
						+ File.separator, destFile)) {
					inZip.close();
					throw new IOException("Invalid zip entry: " + zipEntry.getName());
				}
				destFile.getParentFile().mkdirs();
				out = new BufferedOutputStream(new FileOutputStream(destFile));
				in = new BufferedInputStream(inZip.getInputStream(zipEntry));

				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				out.flush();
				out.close();
				in.close();
			}
		}
		inZip.close();
	}

	/**
	 * Compares canonical paths, which resolves ".." and symbolic links. When basePath ends in a
	 * separator, that separator is kept after canonicalisation, so base "/a/z/" accepts "/a/z/x"
	 * but not "/a/zz".
	 */
	private static boolean isWithin(String basePath, File target)
			throws IOException {
		String base = new File(basePath).getCanonicalPath();
		if ((basePath.length() == 0 || basePath.endsWith(File.separator))
				&& !base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String path = target.getCanonicalPath();
		// The second test admits the base directory itself. With base "/a/z/", target "/a/z"
		// becomes "/a/z/" and matches.
		return path.startsWith(base) || (path + File.separator).equals(base);
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param path
	 *            被删除目录的文件路径
	 * @return 目录存在时返回true，否则返回false
	 */
	public static boolean deleteDir(String path) {
		boolean deleted = false;
		// 如果path不以文件分隔符结尾，自动添加文件分隔符
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// 删除文件夹下的所有文件(包括子目录)，遇到失败即停止
		File[] files = dirFile.listFiles();
		// Deletion recurses depth-first into subdirectories. The loop stops at the first failure,
		// and path itself is still removed afterwards.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				deleted = deleteFile(files[i].getAbsolutePath());
				if (!deleted)
					break;
			}
			// 删除子目录
			else {
				deleted = deleteDir(files[i].getAbsolutePath());
				if (!deleted)
					break;
			}
		}
		// 删除当前目录
		deleted = deleteFile(path);
		return deleted;
	}

	/**
	 * 删除单个文件
	 * 
	 * @param path
	 *            被删除文件的文件名
	 * @return 文件存在时返回true，否则返回false
	 */
	public static boolean deleteFile(String path) {
		boolean deleted = false;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
			deleted = true;
		}
		return deleted;
	}

	/**
	 * Gets the file name.
	 * 
	 * @param url
	 *            the url
	 * @return the file name
	 */
	public static String getFileName(String url) {
		String filename = "";
		if (!"".equals(url)) {
			String[] strings = url.split(File.separator);
			filename = strings[strings.length - 1];
		}
		return filename;
	}

	/**
	 * 创建XML
	 * 
	 * @param rootNodeName
	 *            根节点名称(文件名)
	 * @param savePath
	 *            存储路径
	 */
	public static void createXml(String rootNodeName, String savePath) throws ParserConfigurationException,FileNotFoundException, TransformerException {
		// Builds a document holding only an empty root element named rootNodeName and writes it to
		// savePath, replacing any existing file.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();
		Element root = doc.createElement(rootNodeName);
		doc.appendChild(root);
		saveXml(doc,savePath);
	}

	/**
	 * 保存XML文件到指定路径
	 *
	 * @param document XML文件
	 * @param savePath 保存路径
	 * @throws FileNotFoundException FileNotFoundException
	 */
	@SuppressLint("NewApi")
	private static void saveXml(Document document,String savePath) throws FileNotFoundException, TransformerException {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		DOMSource source = new DOMSource(document);
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf8");
		PrintWriter out = new PrintWriter(new FileOutputStream(savePath));
		StreamResult streamResult = new StreamResult(out);
		transformer.transform(source, streamResult);
		out.close();
	}
}
