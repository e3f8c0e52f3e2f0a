/*
 * Maps an index record to a Lucene document and back. Numbers are stored as decimal text and
 * parsed again on read, so type, id, dataid, time and content survive the round trip, while doc
 * comes from the search hit instead.
 */
package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.model.NIMIndexRecord;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LegacyLongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

/**
 * Records to index documents and back. TYPE, SOURCE_ID and DATA_ID are exact values, TIME is a
 * number for ranges with doc values for sorting, CONTENT is analysed text.
 */
final class RecordConverter {

    static Document toDocument(NIMIndexRecord record) {
        Document doc = new Document();
        doc.add(new StringField(IndexFields.TYPE, Long.toString(record.type), Field.Store.YES));
        doc.add(new StringField(IndexFields.SOURCE_ID, record.id, Field.Store.YES));
        // The sorted doc values on SOURCE_ID hold the bytes that grouping by source hands back,
        // which toGroupRecord turns into the record's id.
        doc.add(new SortedDocValuesField(IndexFields.SOURCE_ID, new BytesRef(record.id)));
        doc.add(new StringField(IndexFields.DATA_ID, Long.toString(record.dataid), Field.Store.YES));
        doc.add(new LegacyLongField(IndexFields.TIME, record.time, Field.Store.YES));
        doc.add(new NumericDocValuesField(IndexFields.TIME, record.time));
        doc.add(new TextField(IndexFields.CONTENT, record.content, Field.Store.YES));
        return doc;
    }

    static NIMIndexRecord toRecord(Document doc, ScoreDoc hit) {
        NIMIndexRecord record = new NIMIndexRecord();
        // Each parse throws NumberFormatException if the document lacks the field, since doc.get
        // then returns null.
        record.type = Long.parseLong(doc.get(IndexFields.TYPE));
        record.id = doc.get(IndexFields.SOURCE_ID);
        record.dataid = Long.parseLong(doc.get(IndexFields.DATA_ID));
        record.time = Long.parseLong(doc.get(IndexFields.TIME));
        record.content = doc.get(IndexFields.CONTENT);
        record.doc = hit;
        return record;
    }

    /**
     * For a grouped hit, the fields come from the given document with no score doc, and the id
     * becomes the group value decoded from UTF-8; a null group value gives a null id.
     */
    static NIMIndexRecord toGroupRecord(Document doc, BytesRef groupValue) {
        NIMIndexRecord record = toRecord(doc, null);
        record.id = groupValue == null ? null : groupValue.utf8ToString();
        return record;
    }
}
