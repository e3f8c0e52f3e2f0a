package analyzers;

import analysis.TextAnalyzer;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Unicode word breaks, lowercased, no stop words: Chinese and Japanese kana come out one
 * character a token, other words whole.
 */
public class DefaultAnalyzer extends TextAnalyzer {

    @Override
    protected TokenStreamComponents createComponents(String fieldName) {
        StandardTokenizer source = new StandardTokenizer();
        return new TokenStreamComponents(source, new LowerCaseFilter(source));
    }
}
