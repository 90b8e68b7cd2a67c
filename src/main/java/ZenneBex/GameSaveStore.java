/*
 * Keeps the game's saved progress in a MIDP record store named "candysmash": two 3-by-100 int
 * tables and one progress int, held in fields and written as a single record. The constructor
 * loads that record or, on an empty store, resets the tables to defaults and saves them at once.
 * save() serializes the fields and either adds the record or overwrites record 1. serialize and
 * deserialize must keep the same field order, and every loop here shares the two loop-counter
 * fields.
 */
package ZenneBex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class GameSaveStore {

    /**
     * Each of the 3 rows has 100 slots; after resetData, slot 0 of every row is 1 and all other
     * slots are 0.
     */
    int[][] unlocked = new int[3][100];
    int[][] bestScores = new int[3][100];
    int progress;
    /**
     * Set by save() just before writeRecord, which reads it to choose between adding a new record
     * and overwriting an existing one.
     */
    private boolean recordMissing;
    /**
     * Loop counters kept as fields and reused by serialize, deserialize and resetData; no method
     * relies on their value from an earlier call.
     */
    private int rowIndex;
    private int colIndex;

    GameSaveStore() {
        try {
            RecordStore store = RecordStore.openRecordStore("candysmash", true);
            int numRecords = store.getNumRecords();
            System.out.println("count =" + numRecords);
            // An empty store gets default data written immediately, so later saves find a record
            // to overwrite.
            if(numRecords <= 0) {
                store.closeRecordStore();
                this.resetData();
                this.save();
            } else {
                // Record 1 is read because the first record added to a MIDP record store receives
                // ID 1.
                this.deserialize(store.getRecord(1));
                store.closeRecordStore();
            }

        } catch (Exception e) {
            System.out.println("Ex in readDB " + e);
            // Any failure while opening or reading leaves the defaults in memory but writes
            // nothing back to the store.
            this.resetData();
        }
    }

    /**
     * Writes 601 big-endian ints, 2404 bytes in all: 300 from unlocked, 300 from bestScores, then
     * progress. The order must match deserialize.
     */
    private byte[] serialize() {
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;
        byte[] data = null;

        try {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);

            for(this.rowIndex = 0; this.rowIndex < 3; ++this.rowIndex) {
                for(this.colIndex = 0; this.colIndex < 100; ++this.colIndex) {
                    dataStream.writeInt(this.unlocked[this.rowIndex][this.colIndex]);
                }
            }

            for(this.rowIndex = 0; this.rowIndex < 3; ++this.rowIndex) {
                for(this.colIndex = 0; this.colIndex < 100; ++this.colIndex) {
                    dataStream.writeInt(this.bestScores[this.rowIndex][this.colIndex]);
                }
            }

            dataStream.writeInt(this.progress);
            data = byteStream.toByteArray();
            return data;
        } catch (Exception e) {
            System.out.println("compdb  " + e);
        } finally {
            try {
                dataStream.close();
            } catch (Exception e) {
                System.out.println("compdb  " + e);
            }

            try {
                byteStream.close();
            } catch (Exception e) {
                System.out.println("compdb  " + e);
            }

        }

        return data;
    }

    /**
     * Reads ints in the same order serialize writes them; a short or failed read stops silently,
     * so any fields not yet reached keep their previous values.
     */
    private void deserialize(byte[] data) {
        DataInputStream input = null;

        try {
            input = new DataInputStream(new ByteArrayInputStream(data));

            for(this.rowIndex = 0; this.rowIndex < 3; ++this.rowIndex) {
                for(this.colIndex = 0; this.colIndex < 100; ++this.colIndex) {
                    this.unlocked[this.rowIndex][this.colIndex] = input.readInt();
                }
            }

            for(this.rowIndex = 0; this.rowIndex < 3; ++this.rowIndex) {
                for(this.colIndex = 0; this.colIndex < 100; ++this.colIndex) {
                    this.bestScores[this.rowIndex][this.colIndex] = input.readInt();
                }
            }

            this.progress = input.readInt();
            System.out.println("expandToVars ");
        } catch (Exception e) {
            ;
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                ;
            }

        }

    }

    private void writeRecord(RecordStore store, byte[] data, int recordId) {
        try {
            // With no record yet, addRecord creates record 1; otherwise setRecord replaces record
            // recordId in place.
            if(this.recordMissing) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(recordId, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e) {
            System.out.println("Ex1 in insertData for id=" + recordId);
        } catch (Exception e) {
            System.out.println("Ex2 in insertData for id=" + recordId);
        }

    }

    public final void save() {
        try {
            RecordStore store = RecordStore.openRecordStore("candysmash", true);
            // Checked on every save, because only an empty store needs addRecord instead of
            // setRecord.
            if(store.getNumRecords() <= 0) {
                this.recordMissing = true;
            } else {
                this.recordMissing = false;
            }

            this.writeRecord(store, this.serialize(), 1);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Ex in saveDB");
            return;
        }

    }

    private void resetData() {
        for(this.rowIndex = 0; this.rowIndex < 3; ++this.rowIndex) {
            for(this.colIndex = 0; this.colIndex < 100; ++this.colIndex) {
                this.unlocked[this.rowIndex][this.colIndex] = 0;
            }
        }

        // The first slot of every row is set to 1, the only non-zero value after a reset.
        this.unlocked[0][0] = 1;
        this.unlocked[1][0] = 1;
        this.unlocked[2][0] = 1;

        for(this.rowIndex = 0; this.rowIndex < 3; ++this.rowIndex) {
            for(this.colIndex = 0; this.colIndex < 100; ++this.colIndex) {
                this.bestScores[this.rowIndex][this.colIndex] = 0;
            }
        }

        this.progress = 0;
    }
}
