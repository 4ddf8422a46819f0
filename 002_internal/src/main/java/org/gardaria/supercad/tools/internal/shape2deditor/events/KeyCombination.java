/*
 * A set of key codes in the order they were added, usable as a map key. Both equality and hash
 * depend on that order.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.events;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Represents an ordered combination of key codes pressed together.
 */
public class KeyCombination{

	private final LinkedHashSet<Integer> combination;
	
	public KeyCombination(int... keys) {
		combination = new LinkedHashSet<>();
		// A null array gives an empty combination. Duplicate keys collapse into one.
		if(keys == null) return;
		for(int key: keys)	combination.add(key);
	}
	
	public void set(LinkedHashSet<Integer> keys) {
		combination.clear();
		for(Integer key : keys)	combination.add(key);
	}
	
	/**
	 * The live set is returned. Changing a combination that is already a map key alters its hash
	 * and breaks lookups for it.
	 */
	public LinkedHashSet<Integer> getCombination(){
		return combination;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The result depends on order: for keys a then b it is 31*(31*1+a)+b = 961+31a+b.
		for(Integer key : combination) {
			result = prime * result + ((key == null) ? 0 : key.hashCode());
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass())
			return false;
		KeyCombination other = (KeyCombination) obj;
		// The cast makes this call resolve to the typed overload below rather than recursing.
		return equals(other);
	}
	
	public boolean equals(KeyCombination other) {
		
		if(combination.size() != other.combination.size()) {
			return false;
		}
		
		// The sizes are already equal, so the two iterators run out together.
		Iterator<Integer> it1 = combination.iterator();
		Iterator<Integer> it2 = other.getCombination().iterator();
		while(it1.hasNext()) {
			if(!it1.next().equals(it2.next())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "KeyCombination [combination=" + combination + "]";
	}
	
}
