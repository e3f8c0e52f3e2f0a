package analysis;

import org.apache.lucene.analysis.Analyzer;

/**
 * The analyzer the index's text goes through.
 */
public abstract class TextAnalyzer extends Analyzer {
}
