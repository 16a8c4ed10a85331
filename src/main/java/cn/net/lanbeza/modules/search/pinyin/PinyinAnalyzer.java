/*
 * Builds a Lucene analysis chain that indexes text both as written and as pinyin: PinyinFilter
 * adds spellings at the same position, a lower-case step follows, and EdgeNGramFilter can add
 * prefixes. Each filter keeps per-stream state that reset clears, because Lucene reuses the chain
 * for later streams.
 */
package cn.net.lanbeza.modules.search.pinyin;

import cn.net.lanbeza.common.utils.PinyinUtils;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;

/**
 * 拼音分词器：StandardTokenizer分词（中文按单字），保留原词并加每个汉字的全拼，
 * 末尾加整段中文的全拼与简拼（首字母）；转小写；isNGram时再加正向NGram（保留原词）。
 * useSmart（IK智能分词开关）在此无对应实现，仅接受。
 */
public class PinyinAnalyzer extends Analyzer {

	private final boolean isNGram;

	public PinyinAnalyzer(boolean useSmart) {
		this(useSmart, PinyinConstant.DEFAULT_IS_NGRAM);
	}

	public PinyinAnalyzer(boolean useSmart, boolean isNGram) {
		this.isNGram = isNGram;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName) {
		Tokenizer source = new StandardTokenizer();
		// Lower-casing after PinyinFilter covers the pinyin tokens too, and the NGram step comes
		// last so prefixes are cut from lower-case text.
		TokenStream ts = new LowerCaseFilter(new PinyinFilter(source));
		if (isNGram) {
			ts = new EdgeNGramFilter(ts);
		}
		return new TokenStreamComponents(source, ts);
	}

	/**
	 * 在同一位置补出拼音词，流结束时补出整段全拼与简拼
	 */
	static final class PinyinFilter extends TokenFilter {
		private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
		private final PositionIncrementAttribute posAtt = addAttribute(PositionIncrementAttribute.class);
		private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);
		private final LinkedList<String> pending = new LinkedList<String>();
		private final StringBuilder full = new StringBuilder(), first = new StringBuilder();
		private int start = -1, end;
		private boolean ended;

		PinyinFilter(TokenStream input) {
			super(input);
		}

		@Override
		public boolean incrementToken() throws IOException {
			// Queued spellings go out first at position increment 0, sharing the position and
			// offsets of the token that produced them.
			if (!pending.isEmpty()) {
				termAtt.setEmpty().append(pending.poll());
				posAtt.setPositionIncrement(0);
				return true;
			}
			if (!ended && input.incrementToken()) {
				String term = termAtt.toString();
				String spell = PinyinUtils.getFullSpell(term);
				// Only tokens whose full spelling differs from their text count; two such tokens A
				// and B give A, spell(A), B, spell(B), then the joined spelling and the joined
				// initials.
				if (!spell.equals(term)) {
					pending.add(spell);
					full.append(spell);
					first.append(PinyinUtils.getFirstSpell(term));
					start = start < 0 ? offsetAtt.startOffset() : start;
					end = offsetAtt.endOffset();
				}
				return true;
			}
			if (!ended && full.length() > 0) {
				ended = true;
				// Clearing sets the position increment back to 1, so the joined spelling takes a
				// new position after the last real token, spanning from the first converted
				// token's start to the last one's end.
				clearAttributes();
				termAtt.append(full);
				offsetAtt.setOffset(start, end);
				if (!first.toString().equals(full.toString())) {
					pending.add(first.toString());
				}
				return true;
			}
			return false;
		}

		@Override
		public void reset() throws IOException {
			super.reset();
			pending.clear();
			full.setLength(0);
			first.setLength(0);
			start = -1;
			end = 0;
			ended = false;
		}
	}

	/**
	 * 正向NGram：保留原词，并在同一位置补出长度 DEFAULT_MIN_GRAM..DEFAULT_MAX_GRAM 的前缀
	 */
	static final class EdgeNGramFilter extends TokenFilter {
		private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
		private final PositionIncrementAttribute posAtt = addAttribute(PositionIncrementAttribute.class);
		private String term;
		private int gram;

		EdgeNGramFilter(TokenStream input) {
			super(input);
		}

		@Override
		public boolean incrementToken() throws IOException {
			// Sends prefixes of lengths DEFAULT_MIN_GRAM up to the smaller of DEFAULT_MAX_GRAM and
			// the term length minus one, so the whole term is not sent twice.
			if (term != null && gram < Math.min(term.length(), PinyinConstant.DEFAULT_MAX_GRAM + 1)) {
				termAtt.setEmpty().append(term, 0, gram++);
				posAtt.setPositionIncrement(0);
				return true;
			}
			if (!input.incrementToken()) {
				return false;
			}
			term = termAtt.toString();
			gram = PinyinConstant.DEFAULT_MIN_GRAM;
			return true;
		}

		@Override
		public void reset() throws IOException {
			super.reset();
			// Clearing term keeps prefixes of a previous stream's last token out of the next
			// stream.
			term = null;
		}
	}
}
