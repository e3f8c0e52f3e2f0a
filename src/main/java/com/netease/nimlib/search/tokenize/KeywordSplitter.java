package com.netease.nimlib.search.tokenize;

import android.util.Pair;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a keyword the way the index splits text. Each run of consecutive Chinese or hiragana
 * characters becomes one (run, true), to be matched as a phrase; every other word is (word, false).
 */
public class KeywordSplitter {

    /**
     * One analyzer serves every caller, and Lucene keeps its reused token streams per thread.
     */
    private static final KeywordSplitter INSTANCE = new KeywordSplitter();

    /**
     * Type names as StandardTokenizer sets them in TypeAttribute, so they can be compared with
     * equals.
     */
    private static final String IDEOGRAPHIC = StandardTokenizer.TOKEN_TYPES[StandardTokenizer.IDEOGRAPHIC];
    private static final String HIRAGANA = StandardTokenizer.TOKEN_TYPES[StandardTokenizer.HIRAGANA];

    // the index's analyzer: Unicode word breaks, lowercased, no stop words
    private final Analyzer analyzer = new StandardAnalyzer(CharArraySet.EMPTY_SET);

    public static KeywordSplitter getInstance() {
        return INSTANCE;
    }

    /**
     * An empty keyword, or one of punctuation only, gives an empty list because the tokenizer
     * drops punctuation.
     */
    public List<Pair<String, Boolean>> split(String keyword) {
        List<Pair<String, Boolean>> result = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        // try-with-resources closes the stream, which Lucene requires before the analyzer hands
        // out its next stream on this thread.
        try (TokenStream stream = analyzer.tokenStream("", keyword)) {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            TypeAttribute type = stream.addAttribute(TypeAttribute.class);
            // The TokenStream contract needs reset() before the first incrementToken().
            stream.reset();
            while (stream.incrementToken()) {
                if (IDEOGRAPHIC.equals(type.type()) || HIRAGANA.equals(type.type())) {
                    // The tokenizer emits one token per ideograph, so the characters are glued
                    // back together: "你好World" gives (你好, true), (world, false).
                    run.append(term);
                    continue;
                }
                // Flushes the pending run first so the pairs keep the order of the keyword.
                addRun(result, run);
                result.add(new Pair<>(term.toString(), false));
            }
            // end() comes before close, as the TokenStream contract requires.
            stream.end();
        } catch (IOException e) {
            // a string reader does not fail
            throw new IllegalStateException(e);
        }
        // Flushes a run that reached the end of the keyword.
        addRun(result, run);
        return result;
    }

    /**
     * Skips an empty run, then clears it so the builder can collect the next run.
     */
    private static void addRun(List<Pair<String, Boolean>> result, StringBuilder run) {
        if (run.length() > 0) {
            result.add(new Pair<>(run.toString(), true));
            run.setLength(0);
        }
    }
}
