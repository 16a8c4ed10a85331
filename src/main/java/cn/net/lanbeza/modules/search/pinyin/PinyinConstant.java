package cn.net.lanbeza.modules.search.pinyin;

/**
 * Defaults for the pinyin analysis. DEFAULT_MIN_GRAM must stay at or below DEFAULT_MAX_GRAM; with
 * 2 and 20, grams run from two up to twenty characters, so a single-character gram is never
 * emitted.
 */
public class PinyinConstant {

	/**
	 * 可以查询到的最小条件值长度
	 */
	public final static int DEFAULT_MIN_TERM_LENGTH = 2;
	
	/**
	 * Convert minimum length<br/>
	 * NGram 最小长度.<br/>
	 */
	public final static int DEFAULT_MIN_GRAM = 2;
	
	/**
	 * Convert maximum length<br/>
	 * NGram 最大长度.<br/>
	 */
	public final static int DEFAULT_MAX_GRAM = 20;

	/**
	 * Is the use of NGramTokenFilter<br/>
	 * 是否使用NGramTokenFilter<br/>
	 */
	public final static boolean DEFAULT_IS_NGRAM = true;

	/**
	 * Whether it is split into Chinese and English <br/>
	 * 是否 中文英文分隔 NGram index <br/>
	 */
	public final static boolean DEFAULT_NGRAM_CHINESE = true;

	/**
	 * Is the use of the Chinese character the first<br/>
	 * 是否使用中文的首字<br/>
	 */
	public final static boolean DEFAULT_FIRST_CHAR = false;

	/**
	 * Whether to output the term of the Chinese character(中文姓命名; 作业们)<br/>
	 * 是否输出中文字符的term（中文姓命名; 作业们）<br/>
	 */
	public final static boolean DEFAULT_OUT_CHINESE = true;

	/**
	 * The use of intelligent word segmentation <br/>
	 * 使用智能分词 <br/>
	 */
	public final static boolean DEFAULT_IK_USE_SMART = true;

}
