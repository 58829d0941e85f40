package legal;

/** repository.WebLegalRepository under the name the legal screen imports. */
public class WebLegalRepository extends repository.WebLegalRepository {

    public WebLegalRepository(String url) {
        super(url);
    }
}
