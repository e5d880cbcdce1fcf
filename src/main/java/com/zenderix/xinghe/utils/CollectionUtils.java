/*
 * Static helpers for collections, arrays and lists: removing by a test or removing duplicates,
 * finding the first index by equality or by a Predicate, and joining elements into a string. Most
 * return a neutral result (false, -1 or an empty string) when EmptyUtils reports the input as
 * empty.
 */
package com.zenderix.xinghe.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
     * <pre>
     *         Description: 集合工具类
     * </pre>
     */
    public final class CollectionUtils {
        private CollectionUtils() {
            throw new IllegalStateException();
        }

        /**
         * Test applied to each element; true means match, or remove in removeIf.
         */
        public interface Predicate<D>{
            boolean process(D d);
        }

        /**
         * Removes through the iterator, so the collection must support Iterator.remove; returns
         * true if at least one element was removed, false for empty input or a null predicate.
         */
        public static <T> boolean removeIf(Collection<T> collection, Predicate<T> p){
            if(EmptyUtils.isEmpty(collection) || p == null){
                return false;
            }
            boolean removeSuccess = false;
            Iterator<T> it = collection.iterator();
            while (it.hasNext()){
                T t = it.next();
                if(p.process(t)){
                    it.remove();
                    removeSuccess = true;
                }
            }
            return removeSuccess;
        }

        /**
         * 去除重复数据，依赖hashCode与equals
         */
        public static <T> void removeRepeat(final Collection<T> data){
            if(EmptyUtils.isEmpty(data)){
                return;
            }
            // A HashSet keeps one of each equal group but not the order, so a list [3, 1, 3] comes
            // back with two elements in hash order; data must be modifiable.
            Set<T> unique = new HashSet<>(data);
            data.clear();
            data.addAll(unique);
        }

        public static <T> int searchFirstIndex(T[] array, T element){
            if(EmptyUtils.isEmpty(array)){
                return -1;
            }
            for (int i = 0; i < array.length; i++) {
                // equals is called on the argument, so element must be non-null whenever the array
                // has entries; the same holds for the list version.
                if(element.equals(array[i])){
                    return i;
                }
            }
            return -1;
        }

        public static <T, D> int searchFirstIndex(T[] array, Predicate<T> p){
            if(EmptyUtils.isEmpty(array)){
                return -1;
            }
            for (int i = 0; i < array.length; i++) {
                // Returns the index of the first element the predicate accepts, or -1 if none
                // does.
                if(p.process(array[i])){
                    return i;
                }
            }
            return -1;
        }

        public static <T> int searchFirstIndex(List<T> list, T element){
            if(EmptyUtils.isEmpty(list)){
                return -1;
            }
            for (int i = 0; i < list.size(); i++) {
                if(element.equals(list.get(i))){
                    return i;
                }
            }
            return -1;
        }

        public static <T, D> int searchFirstIndex(List<T> list, Predicate<T> p){
            if(EmptyUtils.isEmpty(list)){
                return -1;
            }
            for (int i = 0; i < list.size(); i++) {
                if(p.process(list.get(i))){
                    return i;
                }
            }
            return -1;
        }

        public static String getContent(Iterable iterable, String separate){
            if(iterable == null){
                return "";
            }
            Iterator iterator = iterable.iterator();
            StringBuilder sb = new StringBuilder();
            // The separator goes only between elements: [a, b, c] with "," gives "a,b,c"; a null
            // element is appended as "null".
            if(iterator.hasNext()){
                sb.append(iterator.next());
                while (iterator.hasNext()){
                    sb.append(separate);
                    sb.append(iterator.next());
                }
            }
            return sb.toString();
        }

        public static <T> String getContent(T[] t, String separate){
            // Returns an empty string for an empty array; otherwise the output matches the
            // Iterable version.
            if(EmptyUtils.isEmpty(t)){
                return "";
            }
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder();
            for (T element : t) {
                if(isFirst){
                    isFirst = false;
                } else {
                    sb.append(separate);
                }
                sb.append(element);
            }
            return sb.toString();
        }
    }
