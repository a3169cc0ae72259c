/*
 * items is the in-memory shelf, where BookInfo entries stand alone and BookShelfFolderInfo entries
 * hold their books. loadShelf rebuilds it from storage, and the edit methods change it under this
 * object's lock. Most edits then call saveShelf, which flattens the list into book order plus
 * folder ids and writes only the membership changes, and refreshView, which posts a redraw to the
 * fragment. selectedBooks holds the edit-mode selection, and BookShelfFolderController shows the
 * edit bar and the folder view. dataChanged records that storage was written since the last
 * refresh.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.database.FolderDatabase;
import com.tallatix.android.common.stats.CacheCleaner;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FolderInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.BookShelfFragment;
import com.tallatix.android.view.bookshelf.drag.DragGridView;
import com.tallatix.android.view.readbook.MyBookActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shelf's data: books and folders in shelf order, the selection of edit mode, and the changes
 * the shelf screens make. The order and folder membership are kept by BookRecordManager (the
 * books in order, each with its folder id), the folder names by FolderDatabase; a folder stands
 * where its first book stands.
 */
public class BookShelfDataSource implements AdapterView.OnItemClickListener {

    /**
     * Receives redraw requests through postLoadShelf and is shared with the folder controller.
     */
    private final BookShelfFragment fragment;
    private final BookShelfFolderController folderController;
    /**
     * Shelf order as drawn, with loose books and folders mixed; every index used by the grid and
     * the drag methods refers to this list.
     */
    private final List<BookShelfItemInfo> items = new ArrayList<BookShelfItemInfo>();
    /**
     * Books are compared with equals, so selecting a book that is already selected clears it in
     * selectBook.
     */
    private final List<BookInfo> selectedBooks = new ArrayList<BookInfo>();
    /** The folder id each book has in storage, so that saving writes only the changed ones. */
    private final Map<String, Integer> storedFolderIds = new HashMap<String, Integer>();
    private final BookRecordManager recordManager = new BookRecordManager();
    private final FolderDatabase folderDatabase = new FolderDatabase();
    private boolean editMode;
    /**
     * Set when storage is written (saveShelf, renameFolder); only refresh clears it.
     */
    private boolean dataChanged;

    public BookShelfDataSource(BookShelfFragment fragment) {
        this.fragment = fragment;
        this.folderController = new BookShelfFolderController(this, fragment);
        loadShelf();
    }

    private synchronized void loadShelf() {
        // Two passes: first every stored folder goes into a map by id, then the books are read in
        // stored order and each is placed loose or appended to its folder.
        Map<Integer, BookShelfFolderInfo> folders = new HashMap<Integer, BookShelfFolderInfo>();
        for (FolderInfo folderInfo : folderDatabase.getFolders()) {
            BookShelfFolderInfo folder = new BookShelfFolderInfo();
            folder.setFolderId(folderInfo.getFolderId());
            folder.setFolderName(folderInfo.getFolderName());
            folders.put(folderInfo.getFolderId(), folder);
        }
        items.clear();
        selectedBooks.clear();
        storedFolderIds.clear();
        for (BookInfo book : recordManager.getAllBooks()) {
            int folderId = recordManager.getFolderId(book.getBookId());
            storedFolderIds.put(book.getBookId(), folderId);
            BookShelfFolderInfo folder = folders.get(folderId);
            // A folder id that names no stored folder leaves the book loose; saveShelf writes 0
            // for loose books.
            if (folder == null) {
                items.add(book);
            } else {
                // The folder takes its shelf slot when its first book is reached. Example: stored
                // A(0), B(3), C(0), D(3) with folder 3 gives items [A, folder 3 {B, D}, C].
                if (folder.getBookInfos().isEmpty()) {
                    items.add(folder);
                }
                folder.getBookInfos().add(book);
            }
        }
    }

    /** Reads the shelf again from storage (another screen or user may have changed it). */
    public void refresh() {
        // Skipped while a drag is running, so a reload cannot reorder items under the grid being
        // dragged; dataChanged then keeps its value.
        if (!DragGridView.dragging) {
            loadShelf();
            dataChanged = false;
            refreshView();
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /** Writes the shelf order and folder membership to storage. */
    public void saveShelf() {
        List<BookInfo> books = new ArrayList<BookInfo>();
        List<Integer> folderIds = new ArrayList<Integer>();
        // The list is collected under the lock and written outside it, so the storage calls do not
        // hold the lock.
        synchronized (this) {
            for (BookShelfItemInfo item : items) {
                if (item instanceof BookShelfFolderInfo) {
                    BookShelfFolderInfo folder = (BookShelfFolderInfo) item;
                    for (BookInfo book : folder.getBookInfos()) {
                        books.add(book);
                        folderIds.add(folder.getFolderId());
                    }
                } else if (item instanceof BookInfo) {
                    books.add((BookInfo) item);
                    // Loose books are written with folder id 0.
                    folderIds.add(0);
                }
            }
        }
        recordManager.saveBookList(books, true);
        Map<String, Integer> stored = new HashMap<String, Integer>();
        for (int i = 0; i < books.size(); i++) {
            String bookId = books.get(i).getBookId();
            Integer before = storedFolderIds.get(bookId);
            // Both sides compare as int, and a book missing from storedFolderIds counts as 0. A
            // new loose book therefore triggers no move, while a new book in a folder does.
            // Example: B stored in 3 and now loose calls moveToFolder(B, 0).
            if (folderIds.get(i) != (before == null ? 0 : before)) {
                recordManager.moveToFolder(bookId, folderIds.get(i));
            }
            stored.put(bookId, folderIds.get(i));
        }
        // Replaced as a whole, so books no longer on the shelf drop out of the map.
        synchronized (this) {
            storedFolderIds.clear();
            storedFolderIds.putAll(stored);
        }
        dataChanged = true;
    }

    /** Shows the current data in the shelf grid. */
    public void refreshView() {
        // Only posts a request; the fragment reads items later, so the grid shows whatever the
        // list holds at that time.
        fragment.postLoadShelf();
    }

    /** After a batch change the shelf leaves edit mode and shows the new state. */
    public void refreshShelf() {
        setEditMode(false);
    }

    public List<BookShelfItemInfo> getItems() {
        // The live list, not a copy; changes made through it bypass the lock and storage.
        return items;
    }

    public boolean hasBooks() {
        // Also true for a shelf holding only folders.
        return !items.isEmpty();
    }

    /** Every book on the shelf, those in folders included. */
    public synchronized List<BookInfo> getBookInfoList() {
        // Books in a folder follow the folder's shelf position, in folder order, the same order
        // saveShelf writes.
        List<BookInfo> books = new ArrayList<BookInfo>();
        for (BookShelfItemInfo item : items) {
            if (item instanceof BookShelfFolderInfo) {
                books.addAll(((BookShelfFolderInfo) item).getBookInfos());
            } else if (item instanceof BookInfo) {
                books.add((BookInfo) item);
            }
        }
        return books;
    }

    public synchronized List<BookShelfFolderInfo> getFolderList() {
        List<BookShelfFolderInfo> folders = new ArrayList<BookShelfFolderInfo>();
        for (BookShelfItemInfo item : items) {
            if (item instanceof BookShelfFolderInfo) {
                folders.add((BookShelfFolderInfo) item);
            }
        }
        return folders;
    }

    /** Shelf position of the book, or of the folder holding it; -1 when it is not on the shelf. */
    public synchronized int findBookIndex(String bookId) {
        for (int i = 0; i < items.size(); i++) {
            BookShelfItemInfo item = items.get(i);
            // TextUtils.equals treats two nulls as equal and null against text as different.
            if (item instanceof BookInfo && TextUtils.equals(((BookInfo) item).getBookId(), bookId)) {
                return i;
            }
            if (item instanceof BookShelfFolderInfo) {
                for (BookInfo book : ((BookShelfFolderInfo) item).getBookInfos()) {
                    if (TextUtils.equals(book.getBookId(), bookId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Puts the book first on the shelf and stores it; a book already on the shelf stays where it
     * is. Returns the book's shelf position.
     */
    public int addBook(BookInfo book) {
        // findBookIndex also looks inside folders, so a book already in a folder returns that
        // folder's position and is not added again.
        int index = findBookIndex(book.getBookId());
        if (index != -1) {
            return index;
        }
        synchronized (this) {
            items.add(0, book);
        }
        saveShelf();
        refreshView();
        return 0;
    }

    /**
     * Adds the books to the folder of that name (made when missing, first on the shelf); books
     * already on the shelf are left where they are. Without a name the books go first on the shelf.
     */
    public void addGiftBooks(List<BookInfo> books, String folderName) {
        if (books == null || books.isEmpty()) {
            return;
        }
        synchronized (this) {
            BookShelfFolderInfo folder = null;
            // A null or empty name puts the books loose on the shelf.
            if (!TextUtils.isEmpty(folderName)) {
                folder = findFolder(folderName);
                if (folder == null) {
                    folder = newFolder(folderName);
                    // newFolder stores the folder at once, before it is known whether any of the
                    // books is new.
                    items.add(0, folder);
                }
            }
            for (BookInfo book : books) {
                // Runs under the same lock (Java locks are reentrant) and sees books added earlier
                // in this loop, so a duplicate in the list is added once. Loose books each go to
                // index 0, so they end up in reverse list order.
                if (findBookIndex(book.getBookId()) == -1) {
                    if (folder == null) {
                        items.add(0, book);
                    } else {
                        folder.getBookInfos().add(book);
                    }
                }
            }
            // A folder left with no books, as when every book was already on the shelf, is removed
            // from items and deleted from FolderDatabase.
            if (folder != null && folder.getBookInfos().isEmpty()) {
                items.remove(folder);
                folderDatabase.deleteFolder(folder.getFolderId());
            }
        }
        saveShelf();
        refreshView();
    }

    /** Opens the book in the reader: an online book in BookActivity, a local file in MyBookActivity. */
    public void openBook(BookInfo book) {
        Activity activity = TDMainActivity.instance;
        // An empty path marks an online book; with no chapter it opens at chapter 0 and offset 0
        // with no chapter id.
        if (TextUtils.isEmpty(book.getBookPath())) {
            ChapterInfo chapter = book.getChapterInfo();
            AppUiHelper.openBookReader(activity, book.getBookId(), chapter == null ? 0 : chapter.getChapterNum(),
                    chapter == null ? null : chapter.getChapterId(), chapter == null ? 0 : chapter.getBookOffset(),
                    book.getChapterTotalSize(), true);
        } else {
            Intent intent = new Intent(activity, MyBookActivity.class);
            intent.putExtra("bookName", book.getBookName());
            intent.putExtra("bookPath", book.getBookPath());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored during a drag and for positions past the end of items.
        if (DragGridView.dragging || position >= items.size()) {
            return;
        }
        BookShelfItemInfo item = items.get(position);
        // A folder opens in either mode; a book toggles its selection in edit mode and opens
        // otherwise.
        if (item instanceof BookShelfFolderInfo) {
            folderController.showFolder((BookShelfFolderInfo) item);
        } else if (editMode) {
            selectBook((BookInfo) item, true);
        } else {
            openBook((BookInfo) item);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode always drops the selection, while entering keeps it.
        if (!editMode) {
            selectedBooks.clear();
        }
        refreshEditState();
    }

    public void finishEdit() {
        setEditMode(false);
    }

    /** Shows the edit state: title bar, edit bar, selection marks. */
    public void refreshEditState() {
        TDMainActivity activity = TDMainActivity.instance;
        if (editMode) {
            activity.showEditTitle();
            folderController.showEditLayout();
        } else {
            activity.showNormalTitle();
            folderController.hideEditLayout();
        }
        // Runs in both modes so the controller's selection display matches the cleared or kept
        // selection.
        folderController.updateSelectState(activity);
        folderController.refreshFolderView();
        refreshView();
    }

    public BookShelfFolderController getEditMenu() {
        return folderController;
    }

    public List<BookInfo> getSelectedBooks() {
        // A copy, so callers can loop over it while the selection methods change the list.
        return new ArrayList<BookInfo>(selectedBooks);
    }

    /** Selects the book, or clears its selection when it is selected. */
    public void selectBook(BookInfo book, boolean refresh) {
        // remove returns false when the book was not selected, which doubles as the toggle test.
        if (!selectedBooks.remove(book)) {
            selectedBooks.add(book);
        }
        folderController.updateSelectState(TDMainActivity.instance);
        if (refresh) {
            refreshView();
        }
    }

    public void selectBooks(List<BookInfo> books, boolean refresh) {
        for (BookInfo book : books) {
            // Books already selected are skipped, so no duplicates arise; unlike selectBook this
            // neither toggles nor updates the controller.
            if (!selectedBooks.contains(book)) {
                selectedBooks.add(book);
            }
        }
        if (refresh) {
            refreshView();
        }
    }

    public void unselectBooks(List<BookInfo> books) {
        // Changes only the list: no redraw and no controller update.
        selectedBooks.removeAll(books);
    }

    public void selectAll() {
        selectedBooks.clear();
        // Selects every book, those in folders too, in shelf order.
        selectedBooks.addAll(getBookInfoList());
        folderController.refreshFolderView();
        refreshView();
    }

    public void deselectAll(boolean refresh) {
        selectedBooks.clear();
        if (refresh) {
            folderController.refreshFolderView();
            refreshView();
        }
    }

    public void onShareDismissed() {
        finishEdit();
    }

    public synchronized boolean isFolderExist(String folderName) {
        return findFolder(folderName) != null;
    }

    /**
     * Searches only folders present in items, so a stored folder with no entry on the shelf is not
     * found. Every caller holds the lock.
     */
    private BookShelfFolderInfo findFolder(String folderName) {
        for (BookShelfItemInfo item : items) {
            if (item instanceof BookShelfFolderInfo
                    && TextUtils.equals(((BookShelfFolderInfo) item).getFolderName(), folderName)) {
                return (BookShelfFolderInfo) item;
            }
        }
        return null;
    }

    /** A new stored folder with an id no folder has yet. */
    private BookShelfFolderInfo newFolder(String folderName) {
        // Ids come from the stored folders, not from items; with none stored the new id is 1, and
        // with stored ids 1 and 4 it is 5.
        int folderId = 0;
        for (FolderInfo folderInfo : folderDatabase.getFolders()) {
            folderId = Math.max(folderId, folderInfo.getFolderId());
        }
        BookShelfFolderInfo folder = new BookShelfFolderInfo();
        folder.setFolderId(folderId + 1);
        folder.setFolderName(folderName);
        folderDatabase.addFolder(new FolderInfo(folder.getFolderId(), folderName));
        return folder;
    }

    /** Takes the book out of the shelf or its folder; a folder left empty is deleted. */
    private int takeOut(BookInfo book) {
        // Stops at the first match, so a book leaves one place only. The index returned is the
        // book's own slot or its folder's slot. Callers must hold the lock.
        for (int i = 0; i < items.size(); i++) {
            BookShelfItemInfo item = items.get(i);
            if (item.equals(book)) {
                items.remove(i);
                return i;
            }
            if (item instanceof BookShelfFolderInfo && ((BookShelfFolderInfo) item).getBookInfos().remove(book)) {
                if (((BookShelfFolderInfo) item).getBookInfos().isEmpty()) {
                    // When its last book leaves, the folder goes from items as well as from
                    // storage.
                    items.remove(i);
                    deleteFolder(((BookShelfFolderInfo) item).getFolderId());
                }
                return i;
            }
        }
        return -1;
    }

    /** Makes a folder of the selected books, where the first of them stood. */
    public void createFolder(String folderName) {
        synchronized (this) {
            BookShelfFolderInfo folder = newFolder(folderName);
            // Starts past the end so the smallest index seen wins. Example: selected books at 2
            // and 5; taking the first shifts the second to 4, so position stays 2 and the folder
            // lands there.
            int position = items.size();
            for (BookInfo book : selectedBooks) {
                int index = takeOut(book);
                if (index != -1) {
                    position = Math.min(position, index);
                    folder.getBookInfos().add(book);
                }
            }
            // When none of the selected books was found, the folder just stored is deleted again.
            if (folder.getBookInfos().isEmpty()) {
                deleteFolder(folder.getFolderId());
            } else {
                // Clamped to the current size, so a position equal to the size appends the folder.
                items.add(Math.min(position, items.size()), folder);
            }
            selectedBooks.clear();
        }
        refreshView();
    }

    public void moveSelectedToFolder(BookShelfFolderInfo folder) {
        synchronized (this) {
            for (BookInfo book : selectedBooks) {
                // Books already in the target folder stay where they are; the others are taken
                // from the shelf or from another folder.
                if (!folder.getBookInfos().contains(book)) {
                    takeOut(book);
                    folder.getBookInfos().add(book);
                }
            }
            // A folder not in items is put first on the shelf.
            if (!items.contains(folder)) {
                items.add(0, folder);
            }
            selectedBooks.clear();
        }
        saveShelf();
        refreshView();
    }

    public void renameFolder(int folderId, String folderName) {
        // Renames both the shown folder and the stored one; the shelf order is not written here,
        // only dataChanged is set.
        for (BookShelfFolderInfo folder : getFolderList()) {
            if (folder.getFolderId() == folderId) {
                folder.setFolderName(folderName);
            }
        }
        folderDatabase.renameFolder(new FolderInfo(folderId, folderName));
        dataChanged = true;
        refreshView();
    }

    public void deleteFolder(int folderId) {
        // Removes the stored folder only; items is left as it is, so callers drop the entry
        // themselves.
        folderDatabase.deleteFolder(folderId);
    }

    public synchronized void removeFolder(BookShelfFolderInfo folder) {
        // Drops the entry from items only; nothing is written to storage here.
        items.remove(folder);
    }

    /** Moves the book (from the shelf or a folder) to the given shelf position. */
    public void moveBook(BookInfo book, int position) {
        synchronized (this) {
            takeOut(book);
            // Clamped to 0..size after takeOut, so a position past the end appends. If takeOut
            // removed an emptied folder before the target slot, later positions have shifted down
            // by one.
            items.add(Math.max(0, Math.min(position, items.size())), book);
        }
        saveShelf();
    }

    /** Moves a shelf item to another shelf position; false when either position has no item. */
    public boolean moveItem(int from, int to) {
        synchronized (this) {
            // from == to is refused too, so nothing is saved for a move onto itself.
            if (from < 0 || to < 0 || from >= items.size() || to >= items.size() || from == to) {
                return false;
            }
            // Remove then insert: moving from 1 to 3 in [A, B, C, D] gives [A, C, D, B].
            items.add(to, items.remove(from));
        }
        saveShelf();
        return true;
    }

    /** Only a book can be dropped into another item. */
    public synchronized boolean canDragInto(int from, int to) {
        // Only a loose book can be dropped; a folder at from is refused.
        return from >= 0 && to >= 0 && from < items.size() && to < items.size() && from != to
                && items.get(from) instanceof BookInfo;
    }

    /**
     * Drops the book at {@code from} into the item at {@code to}: into the folder there, or into a
     * new folder with the book there. Returns the folder's shelf position, or -1.
     */
    public int dragInto(int from, int to) {
        int position;
        synchronized (this) {
            if (!canDragInto(from, to)) {
                return -1;
            }
            BookInfo book = (BookInfo) items.get(from);
            BookShelfItemInfo target = items.get(to);
            BookShelfFolderInfo folder;
            if (target instanceof BookShelfFolderInfo) {
                folder = (BookShelfFolderInfo) target;
            } else {
                folder = newFolder(newFolderName());
                // The target book becomes the new folder's first member, and the folder takes its
                // slot.
                folder.getBookInfos().add((BookInfo) target);
                items.set(to, folder);
            }
            folder.getBookInfos().add(book);
            // Removed after the set, so to still pointed at the target. Removing from a lower
            // index shifts the folder down; for example, from 0 and to 3 leaves it at 2, which
            // indexOf picks up.
            items.remove(from);
            selectedBooks.remove(book);
            position = items.indexOf(folder);
        }
        saveShelf();
        return position;
    }

    private String newFolderName() {
        // Picks the lowest free number among shelf folders: with 分类1 and 分类3 present it returns
        // 分类2.
        int n = 1;
        while (findFolder("分类" + n) != null) {
            n++;
        }
        return "分类" + n;
    }

    /** Removes one book from the shelf and from storage. */
    public void deleteBook(BookInfo book, boolean refresh) {
        synchronized (this) {
            takeOut(book);
            // Also dropped from the selection, so a later batch action does not reach it.
            selectedBooks.remove(book);
        }
        clearCache(book);
        saveShelf();
        if (refresh) {
            // refreshShelf leaves edit mode, which also redraws the shelf.
            refreshShelf();
        }
    }

    /** Removes the selected books from the shelf and their cached text; saveShelf stores it. */
    public void deleteSelectedBooks() {
        List<BookInfo> books;
        synchronized (this) {
            books = new ArrayList<BookInfo>(selectedBooks);
            for (BookInfo book : books) {
                takeOut(book);
            }
            selectedBooks.clear();
        }
        for (BookInfo book : books) {
            clearCache(book);
        }
    }

    private void clearCache(BookInfo book) {
        // Only books without a local path have their cached book and chapter data cleared; nothing
        // is cleared for a book with a local file.
        if (TextUtils.isEmpty(book.getBookPath())) {
            CacheCleaner cacheCleaner = new CacheCleaner();
            cacheCleaner.clearBookCache(book.getBookId());
            cacheCleaner.clearChapterCache(book.getBookId());
        }
    }
}
