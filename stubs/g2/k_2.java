// Stand-in for a collections library's array-backed immutable list (renamed): the first size
// elements of the array.
package g2;

public final class k_2<E> extends e_2<E> {
    private final Object[] array;
    private final int size;

    public k_2(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return (E) array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
