/*
 * Sorts pairs in ascending order of a key: the first value if it is non-negative, otherwise the
 * second. For example, (-1,5) has key 5 and (3,0) has key 3, so (3,0) comes first.
 */
package unnamed;

import android.util.Pair;

import java.util.Comparator;

/*package*/ final class PairOrderComparator implements Comparator<Pair<Integer,Integer>> {
    @Override
    public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
        int a,b;
        if(lhs.first >= 0){
            a = lhs.first;
        }else{
            a = lhs.second;
        }

        if(rhs.first >= 0){
            b = rhs.first;
        }else{
            b = rhs.second;
        }
        return b < a ? 1 : (b > a ? -1 : 0);
    }
}
