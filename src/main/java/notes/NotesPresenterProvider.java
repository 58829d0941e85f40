package notes;

/** providers.NotesPresenterProvider under the name the order holder implements. */
public interface NotesPresenterProvider extends providers.NotesPresenterProvider {
}
