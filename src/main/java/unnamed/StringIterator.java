package unnamed;

import java.util.Iterator;

/**
 * A read-only iterator over list.items. Each element is cast to String, and remove always throws.
 */
public final class StringIterator implements Iterator {
  public final Iterator delegate;

  public StringIterator(StringList list) {
    delegate = list.items.iterator();
  }

  @Override
  public final boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public final Object next() {
    return (String) delegate.next();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
