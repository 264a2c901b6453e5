/*
 * Maps attribute names to their AttributeClass storage classes. Names and classes are kept in two
 * parallel lists in the order given, which back getNames, getClasses and getSelectColumns. A
 * TreeMap holds the same pairs for lookup by name, and addDefinition appends to all three.
 */
package psdi.dbmanage.statement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public  class AttributeStorageDefinition {
    private TreeMap<String, AttributeClass> nameStorageMap;
    private List<String> names;
    private List<AttributeClass> classes;
    
    public AttributeStorageDefinition(String... names) {
        this(names, null);
    }
    
    public AttributeStorageDefinition(String [] names, AttributeClass [] classes) {
        // When no classes array is given, every name defaults to AttributeClass.String.
        if (classes == null) {
            int size = names.length;
            classes = new AttributeClass[size];
            for (int i = 0; i < size; i += 1)
                classes[i] = AttributeClass.String;
        }

        // The two arrays must pair up one to one; this check runs after the default fill, so a
        // null classes array always passes it.
        if (names.length != classes.length)
            throw new RuntimeException("Number of names do not match number of storage classes given");
        this.names = new LinkedList<String>();
        for (String name : names)
            this.names.add(name);
        this.nameStorageMap = new TreeMap<String, AttributeClass>();
        for (int i = 0; i < names.length; i += 1) {
            AttributeClass cl = classes[i];
            // A repeated name keeps only its last class in the map, while both lists keep every
            // entry.
            nameStorageMap.put(names[i], cl);
        }
        this.classes = new LinkedList<AttributeClass>();
        for (AttributeClass cl : classes)
            this.classes.add(cl);
    }

    public AttributeClass getStorageClass(String name) {
            AttributeClass value =  nameStorageMap.get(name);
            // An unknown name, or one mapped to a null class, throws instead of returning null;
            // hasAttribute tests a name without throwing.
            if (value == null)
                    throw new RuntimeException("Unrecognized attribute name: "+name);
            return value;
    }
    
    public boolean hasAttribute(String name) {
        // Returns false both for unknown names and for names whose class is null.
        return nameStorageMap.get(name) != null;
    }
    
    public Iterator<String> getNameIterator() {
        // Iterates names in sorted key order with duplicates collapsed, unlike getNames, which
        // keeps insertion order.
        return nameStorageMap.keySet().iterator();
    }
    
    public String [] getNames() {
        return names.toArray(new String[names.size()]);
    }
    public AttributeClass [] getClasses() {
        return classes.toArray(new AttributeClass[classes.size()]);
    }
    
    public void addDefinition(String name, AttributeClass storage) {
        names.add(name);
        classes.add(storage);
        nameStorageMap.put(name, storage);
    }
    
    public String getSelectColumns() {
        // Needs at least one name. Joins the names in insertion order, so names a, b and c give
        // "a, b, c".
        StringBuffer buffer = new StringBuffer(32).append(names.get(0));
        for (int i = 1; i < names.size(); i += 1)
            buffer.append(", ").append(names.get(i));
        return buffer.toString();
    }
    
    
}
