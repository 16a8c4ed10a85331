/*
 * Keeps one manager per index path in a static map, each owning a Lucene FSDirectory, a lazily
 * created IndexWriter and one shared IndexReader, each guarded by its own lock. getInstance opens
 * the directory before caching the manager, writing an empty first commit when the folder has
 * none, so later reader opens find an index. Writes go through the single writer with the NGram
 * pinyin analyzer and become durable with commitIndexWriter. Readers are reference counted: every
 * getIndexReader must be paired with releaseIndexReader, and reopening goes through the writer so
 * pending changes are visible.
 */
package cn.net.lanbeza.modules.search.service;

import cn.net.lanbeza.modules.search.pinyin.PinyinAnalyzer;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.SegmentInfos;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;

/**
 * Single task, random query<br/>
 * 单任务单集，随机查询<br/>
 */
public class SearchManager {
	/**
	 * Keyed by the path string exactly as passed, so the same folder written two different ways
	 * gets two managers.
	 */
	private volatile static Map<String, SearchManager> managerMap = Maps.newConcurrentMap();

	/**
	 * 拼音检索，中文支持NGram，拼音全拼+简拼 <br/>
	 */
	private static Analyzer pinyinAnalyzer = new PinyinAnalyzer(true);
	/**
	 * The analyzer returned by getAnalyzer(false), for searches that should not use NGram terms.
	 */
	private static Analyzer pinyinNotNGramAnalyzer = new PinyinAnalyzer(true, false);
	
	private FSDirectory directory;
	private Lock directoryLock = new ReentrantLock();
	
	private IndexWriter writer;
	private Lock writerLock = new ReentrantLock();

	private IndexReader reader;
	private Lock readerLock = new ReentrantLock();

	/**
	 * The second lookup inside the class lock stops two threads that both missed the map from each
	 * opening the directory; the manager is put only after openFSDirectory returns, so a failed
	 * open caches nothing.
	 */
	public static SearchManager getInstance(String indexDir) {
		SearchManager manager = managerMap.get(indexDir);
		if (manager == null) {
			synchronized (SearchManager.class) {
				manager = managerMap.get(indexDir);
				if (manager == null) {
					manager = new SearchManager();
					manager.openFSDirectory(indexDir);
					managerMap.put(indexDir, manager);
				}
			}
		}
		return manager;
	}

	/**
	 * 获得分词和正向、首字NGram检索分词器
	 */
	public static Analyzer getAnalyzer() {
		// The same analyzer getIndexWriter configures, so indexed terms and queries analyzed with
		// it agree.
		return pinyinAnalyzer;
	}
	
	/**
	 * 获得分词和正向、首字NGram检索分词器
	 * @param isNGram 检索是否使用NGram
	 */
	public static Analyzer getAnalyzer(boolean isNGram) {
		return isNGram ? pinyinAnalyzer : pinyinNotNGramAnalyzer;
	}
	

	/**
	 * 打开索引
	 * 
	 * @param indexDir 索引路径
	 */
	public FSDirectory openFSDirectory(String indexDir) {
		try {
			directoryLock.lock();
			if (directory == null) {
			    directory = FSDirectory.open(Paths.get(indexDir));
				
			    String[] files = directory.listAll();
		        // SegmentInfos returns -1 when the folder holds no segments file, meaning nothing
		        // was ever committed.
		        long gen = SegmentInfos.getLastCommitGeneration(files);
		        // 如果上次更新为-1，说明当前是空文档
		        if (gen == -1) {
		            IndexWriter writer = null;
		            try {
		                IndexWriterConfig config = new IndexWriterConfig(new SimpleAnalyzer());
		                config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		                // Closing this writer commits by default, leaving an empty but valid index
		                // so DirectoryReader.open does not fail; the analyzer does not matter
		                // since no document is added.
		                writer = new IndexWriter(directory, config);
		            } finally {
		                if( writer != null ){
		                    writer.close();
		                }
		            }
		        }
			}
		} catch (IOException e) {
			// The failure is thrown, so getInstance caches no manager without a directory.
			throw new RuntimeException(e);
		}finally{
			directoryLock.unlock();
		}
		// When the directory is already open, indexDir is ignored and the existing one is
		// returned.
		return directory;
	}

	/**
	 * 关闭索引文件，请在系统关闭时关闭
	 */
	public void closeDirectory() {
		if (directory != null) {
			try {
				directory.close();
				// Clearing the field lets a later openFSDirectory on this manager open it again;
				// the manager stays in managerMap.
				directory = null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 获取indexWriter实例，不存在时创建<br/>
	 * 注意：同一索引目录只能存在一个IndexWriter，否则会出现锁表
	 */
	public IndexWriter getIndexWriter() {
		try {
			writerLock.lock();
			// Only one writer per manager, since Lucene's write lock lets just one IndexWriter
			// hold a directory; a second one fails with LockObtainFailedException, wrapped below.
			if (writer == null) {
			    IndexWriterConfig config = new IndexWriterConfig(getAnalyzer());
                config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
                // Needs the directory already opened, which getInstance guarantees before handing
                // out the manager.
                writer = new IndexWriter(directory, config);
			}
		} catch (LockObtainFailedException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		finally{
			writerLock.unlock();
		}
		return writer;
	}

	/**
	 * 提交删除或新增的索引
	 */
	public void commitIndexWriter() {
		if (writer != null) {
			try {
				// A no-op until getIndexWriter has created a writer.
				writer.commit();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 关闭indexWriter，系统退出时使用
	 */
	public void closeIndexWriter() {
		if (writer != null) {
			try {
				// Close commits pending changes by default; clearing the field lets getIndexWriter
				// create a new writer later.
				writer.close();
				writer = null;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 获取IndexReader对象，索引有变化时重新打开<br/>
	 * 注意：已打开reader时，会通过getIndexWriter()获取最新的索引<br/>
	 * 使用完成后须调用releaseIndexReader<br/>
	 */
	public IndexReader getIndexReader() {
		try {
			readerLock.lock();
			if (reader == null) {
				// The first call opens a reader on the last commit of the directory.
				reader = DirectoryReader.open(directory);
			}else{
				// Reopening from the writer gives a near-real-time view that includes uncommitted
				// changes, and creates the writer if none exists yet; false lets pending deletes
				// go unapplied, and null comes back when nothing changed.
				IndexReader newReader = DirectoryReader.openIfChanged(((DirectoryReader)reader), getIndexWriter(), false);
	            if (newReader != null) {
	            	// The old reader closes once the callers still holding it have released it.
	            	reader.decRef();
	                reader = newReader;
	            }
			}
			// One reference for the caller, given back with releaseIndexReader.
			reader.incRef();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		finally{
			readerLock.unlock();
		}
		// The same shared instance goes to every caller; closeIndexReader closes it for all of
		// them once each has released it.
		return reader;
	}

	/**
	 * 释放getIndexReader获取的reader，使用完成后调用
	 */
	public void releaseIndexReader(IndexReader reader) {
		try {
			// Each call gives back one reference; the reader closes when its count reaches zero.
			reader.decRef();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 关闭indexReader，系统退出时使用（使用完成后请调用releaseIndexReader）
	 */
	public void closeIndexReader() {
		if (reader != null) {
			try {
				reader.close();
				// The next getIndexReader then opens a new reader from the directory.
				reader = null;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
