/*
 * Tracks keyed selection entries in insertion order and decides which key is current. selectedKey
 * holds a key that was present when chosen, pendingKey holds a requested key whose entry has not
 * arrived yet, and effectiveKey holds the key the last buildState resolved. Mutating calls usually
 * end in buildState, which resolves the current key, serializes the whole map and reports the
 * current entry's index only when that serialization differs from the previous one.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ListSelectionCache {

   /**
    * Insertion-ordered map from key to SelectionEntry; its order drives the fallback scan in
    * resolveKey and the snapshot text.
    */
   public final LinkedHashMap entries = new LinkedHashMap();
   public String selectedKey;
   /**
    * Set when a requested key has no entry yet; putEntry turns it into selectedKey once that entry
    * is stored.
    */
   public String pendingKey;
   public String effectiveKey;
   /**
    * Previous snapshot; buildState compares against it to decide whether to report an index.
    */
   public String lastSnapshot;


   /**
    * Drops the entry and clears any key field naming it, so resolveKey picks a replacement before
    * the state is built.
    */
   public final SelectionState removeKey(String key) {

      StringTable.lookup("", "");
      // Dereferences key so a null key throws NullPointerException before the map changes.
      key.getClass();
      this.entries.remove(key);
      if(Equality.areEqual(this.selectedKey, key)) {
         this.selectedKey = null;
      }

      if(Equality.areEqual(this.effectiveKey, key)) {
         this.effectiveKey = null;
      }

      if(Equality.areEqual(this.pendingKey, key)) {
         this.pendingKey = null;
      }

      return this.buildState();
   }

   public final SelectionState replaceAll(List items, String requestedKey) {

      StringTable.lookup("", "");
      items.getClass();
      // All three key fields are reset, but lastSnapshot is kept, so an index is reported only if
      // the rebuilt contents serialize differently.
      this.entries.clear();
      this.pendingKey = null;
      this.effectiveKey = null;
      this.selectedKey = null;
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         SelectionItem item = (SelectionItem)iterator.next();
         String key = item.key();
         int index = LongUtils.max(item.index(), 0);
         List copy = CollectionUtils2.copyOf(item.items());
         SelectionEntry entry = new SelectionEntry(index, copy, item.isActive());
         // A duplicate key in items overwrites the earlier entry, and LinkedHashMap keeps that key
         // at its first position.
         this.entries.put(key, entry);
      }

      // An existing requested key becomes selected, an unknown one is parked as pending, and null
      // leaves both unset.
      if(requestedKey != null && this.entries.containsKey(requestedKey)) {
         this.selectedKey = requestedKey;
      } else if(requestedKey != null) {
         this.pendingKey = requestedKey;
      }

      return this.buildState();
   }

   public final SelectionState discardKey(String key) {

      StringTable.lookup("", "");
      key.getClass();
      // When key is neither selected nor pending, the key list is returned without buildState, so
      // the index is null and effectiveKey and lastSnapshot stay as they were; unlike removeKey,
      // the entry itself is never removed.
      if(!Equality.areEqual(this.selectedKey, key) && !Equality.areEqual(this.pendingKey, key)) {
         Set keys = this.entries.keySet();
         StringTable.lookup("", "");
         keys.getClass();
         return new SelectionState(CollectionUtils2.toList(keys), null);
      } else {
         if(Equality.areEqual(this.selectedKey, key)) {
            this.selectedKey = null;
         }

         if(Equality.areEqual(this.pendingKey, key)) {
            this.pendingKey = null;
         }

         return this.buildState();
      }
   }

   public final SelectionState select(String key) {

      if(key == null) {
         this.selectedKey = null;
         this.pendingKey = null;
         return this.buildState();
      } else if(!this.entries.containsKey(key)) {
         this.pendingKey = key;
         Set keys = this.entries.keySet();
         StringTable.lookup("", "");
         keys.getClass();
         return new SelectionState(CollectionUtils2.toList(keys), null);
      } else {
         this.pendingKey = null;
         this.selectedKey = key;
         return this.buildState();
      }
   }

   /**
    * Priority: selectedKey if still present, then effectiveKey if its entry is active, then the
    * first active entry, then the first key. Example: entries a (inactive) and b (active), with
    * selectedKey null and effectiveKey a, resolve to b.
    */
   public final String resolveKey() {
      String selected = this.selectedKey;
      if(selected != null && this.entries.containsKey(selected)) {
         return selected;
      } else {
         String effective = this.effectiveKey;
         if(effective != null) {
            SelectionEntry entry = (SelectionEntry)this.entries.get(effective);
            if(entry != null && entry.isActive()) {
               return effective;
            }
         }

         Iterable entrySet = this.entries.entrySet();
         StringTable.lookup("", "");
         entrySet.getClass();
         // Falls back to the first active entry, then to the first key at all.
         Iterator iterator = entrySet.iterator();
         while(iterator.hasNext()) {
            Map.Entry candidate = (Map.Entry)iterator.next();
            if(((SelectionEntry)candidate.getValue()).isActive()) {
               String key = (String)candidate.getKey();
               if(key != null) {
                  return key;
               }
               // An active entry stored under a null key stops the scan, leaving the first-key
               // fallback to decide.
               break;
            }
         }

         Set keys = this.entries.keySet();
         StringTable.lookup("", "");
         keys.getClass();
         return (String)CollectionUtils2.first(keys);
      }
   }

   // The returned index is only set when the snapshot of the entries has changed.
   public final SelectionState buildState() {
      String key = this.resolveKey();
      // Storing the result makes the next resolveKey keep this key while its entry stays active,
      // even if an earlier entry becomes active.
      this.effectiveKey = key;
      Integer changedIndex = null;
      SelectionEntry current;
      if(key != null) {
         current = (SelectionEntry)this.entries.get(key);
      } else {
         current = null;
      }

      StringBuilder builder = new StringBuilder();
      String keyText;
      if(key != null) {
         keyText = key;
      } else {
         keyText = "";
      }

      // The snapshot is key|index|items| followed by key=index:flag:items, for every entry, with
      // flag 1 for active; a current key a at index 2 starts the text with a|2|.
      StringBuilder header = builder.append(keyText).append('|');
      int index;
      if(current != null) {
         index = current.index();
      } else {
         index = 0;
      }

      header.append(index).append('|');
      String joined = "";
      if(current != null) {
         List currentItems = current.items();
         if(currentItems != null) {
            String text = CollectionUtils2.joinToString$default(currentItems, StringTable.lookup("", ""), null, null, 0, null, null, 62, null);
            if(text != null) {
               joined = text;
            }
         }
      }

      builder.append(joined).append('|');
      Iterator iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry mapEntry = (Map.Entry)iterator.next();
         String entryKey = (String)mapEntry.getKey();
         SelectionEntry value = (SelectionEntry)mapEntry.getValue();
         StringBuilder keyPart = builder.append(entryKey).append('=');
         int valueIndex = value.index();
         StringBuilder indexPart = keyPart.append(valueIndex).append(':');
         char activeFlag;
         if(value.isActive()) {
            activeFlag = '1';
         } else {
            activeFlag = '0';
         }

         indexPart.append(activeFlag).append(':');
         StringBuilder itemsPart = builder.append(CollectionUtils2.joinToString$default(value.items(), StringTable.lookup("", ""), null, null, 0, null, null, 62, null));
         itemsPart.append(',');
      }

      String snapshot = builder.toString();
      // Identical contents on a repeat call leave changedIndex null; with no current entry a
      // change reports index 0.
      if(!Equality.areEqual(snapshot, this.lastSnapshot)) {
         this.lastSnapshot = snapshot;
         if(current != null) {
            index = current.index();
         } else {
            index = 0;
         }
         changedIndex = index;
      }

      Set keys = this.entries.keySet();
      StringTable.lookup("", "");
      keys.getClass();
      return new SelectionState(CollectionUtils2.toList(keys), changedIndex);
   }

   /**
    * Replaces the stored entry only when the clamped index, copied items or active flag differ;
    * either way the key keeps its map position and buildState still runs.
    */
   public final SelectionState putEntry(String key, int index, List items, boolean active) {

      StringTable.lookup("", "");
      key.getClass();
      StringTable.lookup("", "");
      items.getClass();
      List copy = CollectionUtils2.copyOf(items);
      int clampedIndex = LongUtils.max(index, 0);
      SelectionEntry existing = (SelectionEntry)this.entries.get(key);
      if(existing == null || existing.index() != clampedIndex || !Equality.areEqual(existing.items(), copy) || existing.isActive() != active) {
         SelectionEntry entry = new SelectionEntry(clampedIndex, copy, active);
         this.entries.put(key, entry);
      }

      // Promotes a pending key, so select followed by putEntry for the same key ends with that key
      // selected.
      if(Equality.areEqual(this.pendingKey, key)) {
         this.selectedKey = key;
         this.pendingKey = null;
      }

      return this.buildState();
   }

   /**
    * Also resets lastSnapshot without building a state, so the next buildState has no previous
    * snapshot to match.
    */
   public final void clear() {
      this.entries.clear();
      this.selectedKey = null;
      this.pendingKey = null;
      this.effectiveKey = null;
      this.lastSnapshot = null;
   }
}
