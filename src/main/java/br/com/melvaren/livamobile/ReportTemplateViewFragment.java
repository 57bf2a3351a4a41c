/*
 * Shows a read-only preview of one report template, whose id arrives in the "reportTemplateId"
 * argument. onCreateView reads the template, its template group, the industry and the segment,
 * plus the attribute and question lists, from SQLiteHelper. From these it builds the header texts,
 * the cached image, a numbered attribute list and, for each question, a heading, a row of answer
 * chips and an optional disabled counter. Generated views copy their settings from prototype views
 * in the layout through LayoutUtils.copyParams. The template is stored in a field only after a
 * successful load; onCreateOptionsMenu reads that field to offer the add-report action, which
 * opens ReportEditFormFragment.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.IndustrySegment;
import br.com.melvaren.livamobile.db.OrgGroup;
import br.com.melvaren.livamobile.db.ReportItemAnswer;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateAtt;
import br.com.melvaren.livamobile.db.ReportTemplateGroup;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.Constants;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LayoutUtils;
import br.com.melvaren.livamobile.utils.Utils;

import java.io.File;
import java.util.List;

public class ReportTemplateViewFragment extends Fragment {
	/**
	 * This id is read again in onOptionsItemSelected to reload the template before a report is
	 * started from it.
	 */
	private long reportTemplateId;
	/**
	 * This field is set only near the end of a successful onCreateView. It stays null when the id
	 * matched no template, and then onCreateOptionsMenu adds no items.
	 */
	private ReportTemplate reportTemplate;
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The toolbar title is the entry at index 1 of list_drawer.
		MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[1]);
	}
	
  	@Override
  	public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      // This call is required for onCreateOptionsMenu to run.
      this.setHasOptionsMenu(true);
	}
  	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Activity activity = getActivity();
		View view = null;
		Context appContext;
		// When the fragment is detached, getActivity() is null and the call throws, so no view is
		// built.
		try {
			appContext = activity.getApplicationContext();
			if(appContext == null)
				return null;
		} catch(Exception ex){
			return view;
		}
		
		
		view = inflater.inflate(R.layout.fragment_report_template_view, container, false);
 	    
		/* Get params */
 	    Bundle args = getArguments();
        // Bundle.getLong yields 0 when the key is absent.
        reportTemplateId = args.getLong("reportTemplateId");
		
        // This local shadows the field. It is copied into the field only after the header and
        // image have been filled.
        ReportTemplate reportTemplate = SQLiteHelper.getReportTemplateById(appContext, reportTemplateId);
        
        // For an unknown id the method returns a null view, so the fragment has no UI and the
        // field stays null.
        if(reportTemplate == null){
        	view = null;
        }else{
        	LinearLayout llReportTemplateQuestions = (LinearLayout)view.findViewById(R.id.llReportTemplateQuestions);
        	LinearLayout llReportTemplateAtt = (LinearLayout)view.findViewById(R.id.llReportTemplateAtt);

        	TextView tvTemplateName = (TextView)view.findViewById(R.id.tvTemplateName);
        	TextView tvDocumentN = (TextView)view.findViewById(R.id.tvDocumentN);
        	TextView tvDescription = (TextView)view.findViewById(R.id.tvDescription);
        	TextView tvSegment = (TextView)view.findViewById(R.id.tvSegment);
        	TextView tvType = (TextView)view.findViewById(R.id.tvType);
        	TextView tvIndustry = (TextView)view.findViewById(R.id.tvIndustry);
        	TextView tvRevision = (TextView)view.findViewById(R.id.tvRevision);
			ImageView ivTemplateImage = (ImageView)view.findViewById(R.id.ivTemplateImage);
			LinearLayout llReportTemplateImage = (LinearLayout)view.findViewById(R.id.llReportTemplateImage);

        	// The industry is looked up through the template's group, not through the template
        	// itself.
        	ReportTemplateGroup rtg = SQLiteHelper.getReportTemplateGroupById(appContext, reportTemplate.getTemplateGroup());
        	IndustrySegment industry = SQLiteHelper.getIndustrySegmentById(appContext, rtg.getIndustry());
        	
        	tvTemplateName.setText(reportTemplate.getName());
			tvDescription.setText(reportTemplate.getDescription());
			tvDocumentN.setText(reportTemplate.getDocNo());

			/* Load segment */
        	if(rtg.getSegment() != null){
        		OrgGroup segment = SQLiteHelper.getOrgGroupById(appContext, rtg.getSegment());
        		if(segment != null)
        			tvSegment.setText(segment.getName());
        		else
        			tvSegment.setText(getResources().getString(R.string.allMany));
        	}else{
        		tvSegment.setText(getResources().getString(R.string.allMany));
        	}
        	
        	// Only the two known type constants set a label. A null or any other type leaves
        	// tvType with its layout text.
        	if(reportTemplate.getType() != null){
	        	if(reportTemplate.getType() == Constants.REPORT_TEMPLATE_TYPE_STANDARD){
	        		tvType.setText(getResources().getString(R.string.reptemplate_type_1));
	        	}else if(reportTemplate.getType() == Constants.REPORT_TEMPLATE_TYPE_WEIGHT){
	        		tvType.setText(getResources().getString(R.string.reptemplate_type_2));
	        	}
        	}

        	tvIndustry.setText(industry.getNamePt());
  
        	String rev;
        	// The revision label puts "Rev 0" before the version: version 3 gives "Rev 03" and
        	// version 12 gives "Rev 012". A null version shows the not-published text.
        	if(reportTemplate.getVersion() != null)
        		rev = "Rev 0"+reportTemplate.getVersion();
        	else
        		rev = getResources().getString(R.string.reptemplate_notPublished);
        	
        	tvRevision.setText(rev);

			/* Load image file */
			Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + reportTemplate.getId() + ".template.image");
			if ( bitmap != null ){
				llReportTemplateImage.setVisibility(View.VISIBLE);
				ivTemplateImage.setImageBitmap(bitmap);
			}else{
				// In the fallback case a placeholder is shown, but the visibility of
				// llReportTemplateImage is not touched, so it keeps its layout default.
				Bitmap imageBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_not_found);
				ivTemplateImage.setImageBitmap(imageBitmap);
			}
        	
        	this.reportTemplate = reportTemplate;
        	
        	/* Read all template attributes */
        	List<ReportTemplateAtt> reportTemplateAttList = SQLiteHelper.getReportTemplateAttList(appContext, reportTemplateId);
        	// The attributes are joined into one TextView as a numbered list. Labels "A" and "B"
        	// give "1) A\n2) B", because a newline is added only before the second and later
        	// items.
        	if(reportTemplateAttList != null && reportTemplateAttList.size() > 0){
        		int order = 0;
        		TextView tvAtt = (TextView)view.findViewById(R.id.tvAtt);
        		String text = "";
        	    for (ReportTemplateAtt reportTemplateAtt : reportTemplateAttList) {
        	    	order++;
        	    	
        	    	if(order > 1)
        	    		text += "\n";
        	    	
        	    	text += order+") "+reportTemplateAtt.getLabel();
        	    }
        	    tvAtt.setText(text);
        	}else{
        		/* Hide Panel attributes*/
        		llReportTemplateAtt.setVisibility(View.GONE);
        	}
        	
        	/* Read all template questions */
        	List<ReportTemplateQuestion> reportTemplateQuestionList = SQLiteHelper.getReportTemplateQuestionListByTemplateId(appContext, reportTemplateId);

        	if(reportTemplateQuestionList != null && reportTemplateQuestionList.size() > 0){
	    	    TextView tvQuestion = (TextView)view.findViewById(R.id.tvQuestion);
	    	    LinearLayout llDefaultAnswers = (LinearLayout)view.findViewById(R.id.llDefaultAnswers);
	    	    TextView tvYes = (TextView)view.findViewById(R.id.tvYes);
	    	    TextView tvNo = (TextView)view.findViewById(R.id.tvNo);
	    	    TextView tvNA = (TextView)view.findViewById(R.id.tvNA);
	    	    TextView tvNV = (TextView)view.findViewById(R.id.tvNV);
        		LinearLayout llNumAffected = (LinearLayout) view.findViewById(R.id.llTNumAffected);
				TextView tvNumAffected = (TextView) view.findViewById(R.id.tvNumAffected);
				NumberPicker npNumAffected = (NumberPicker) view.findViewById(R.id.npNumAffected);

        	    /* Clean all items */
        	    llReportTemplateQuestions.removeAllViews();
	    	    
        	    /* Add title - questions items */
	        	for (ReportTemplateQuestion reportTemplateQuestion : reportTemplateQuestionList) { 

	        		TextView tvQuestionC = new TextView(getContext());
	        		LayoutUtils.copyParams(tvQuestion, tvQuestionC);
	        		// The heading reads "<questionindex>) <question>". The question's Quill
	        		// content is converted with Utils.quilljs2HTML and rendered with
	        		// Html.fromHtml.
	        		tvQuestionC.setText(Html.fromHtml(reportTemplateQuestion.getQuestionindex() + ") " + Utils.quilljs2HTML(reportTemplateQuestion.getQuestion())));
	        		
	        		// A question whose Section is true is a section heading. It gets a gray
	        		// background and padding, and the loop then skips its answers and counter. A
	        		// null Section counts as an ordinary question.
	        		if(reportTemplateQuestion.getSection() != null && reportTemplateQuestion.getSection()){
	        			tvQuestionC.setBackgroundColor(getResources().getColor(R.color.graySection));
	        			tvQuestionC.setPadding(0, 10, 10, 10);
	        		}
	        		llReportTemplateQuestions.addView(tvQuestionC);
	        		
	        		/* no showing responses for sections*/
	        		if(reportTemplateQuestion.getSection() != null && reportTemplateQuestion.getSection())
	        			continue;
	        		
	        		LinearLayout llAnswers = new LinearLayout(getContext());
	        		LayoutUtils.copyParams(llDefaultAnswers, llAnswers);
	        		
	        		/* Show groups */
	        		if(reportTemplateQuestion.getAnswerGroup() != null && reportTemplateQuestion.getAnswerGroup() != 0L){
	        			List<ReportItemAnswer> reportItemAnswerList = SQLiteHelper.getReportItemAnswer(getContext(), reportTemplateQuestion.getAnswerGroup());
	        			if(reportItemAnswerList != null && reportItemAnswerList.size() > 0){
		        			for (ReportItemAnswer ria : reportItemAnswerList) { 
		        				TextView tvAnswer = new TextView(getContext());
		        				
		        				// Each choice's style follows getConformant: null uses the N/A
		        				// prototype, true the Yes prototype and false the No prototype. In
		        				// all three cases the chip shows the choice text.
		        				if (ria.getConformant() == null){
			        				/* Default N/A*/
		        					LayoutUtils.copyParams(tvNA, tvAnswer);
		        					tvAnswer.setText(ria.getChoice());
		        				}else{
			        				if (ria.getConformant()){
			        					LayoutUtils.copyParams(tvYes, tvAnswer);
			        					tvAnswer.setText(ria.getChoice());

			        					// For weighted templates, conformant choices with weight 2
			        					// get the yesweight2_bg background and those with weight 1
			        					// get no_bg. A null or any other weight keeps the Yes
			        					// styling.
			        					if(reportTemplate.getType() == Constants.REPORT_TEMPLATE_TYPE_WEIGHT){
					        				/* Add specific color */
						        			Integer w = ria.getWeight();
						        			if(w != null){
						        				if(w == 2)
						        					tvAnswer.setBackgroundResource(R.drawable.yesweight2_bg);
						        				else if (w == 1)
						        					tvAnswer.setBackgroundResource(R.drawable.no_bg);
						        					
						        			}
			        					}
			        				}else{
			        					LayoutUtils.copyParams(tvNo, tvAnswer);
			        					tvAnswer.setText(ria.getChoice());
			        				}
		        				}
		        				llAnswers.addView(tvAnswer);        				
		        			}
	        			}
	        		}else{
	        			// The default chips receive only the copied prototype settings; no text is
	        			// set on them here.
	        			TextView tvYesC = new TextView(getContext());
	        			LayoutUtils.copyParams(tvYes, tvYesC);
        				llAnswers.addView(tvYesC);        				

	        			TextView tvNoC = new TextView(getContext());
	        			LayoutUtils.copyParams(tvNo, tvNoC);
        				llAnswers.addView(tvNoC);        				

	        			TextView tvNAC = new TextView(getContext());
	        			LayoutUtils.copyParams(tvNA, tvNAC);
        				llAnswers.addView(tvNAC);     

	        			TextView tvNVC = new TextView(getContext());
	        			LayoutUtils.copyParams(tvNV, tvNVC);
        				llAnswers.addView(tvNVC); 
	        		}
	        		
        			// The answer row is added even when the answer group returned no choices, in
        			// which case the row is empty.
        			llReportTemplateQuestions.addView(llAnswers);

        			/// NumAffeted
        			if (reportTemplateQuestion.getNumAffected()){
        				LinearLayout llNumAffectedC = new LinearLayout(getContext());
						LayoutUtils.copyParams(llNumAffected, llNumAffectedC);

						TextView tvNumAffectedC = new TextView(getContext());
						LayoutUtils.copyParams(tvNumAffected, tvNumAffectedC);
						llNumAffectedC.addView(tvNumAffectedC);

						NumberPicker npNumAffectedC = new NumberPicker(getContext());
						LayoutUtils.copyParams(npNumAffected, npNumAffectedC);
						npNumAffectedC.setEnabled(false);
						npNumAffectedC.setMaxValue(9999);
						npNumAffectedC.setValue(1);
						llNumAffectedC.addView(npNumAffectedC);

						llReportTemplateQuestions.addView(llNumAffectedC);

					}

        		}
        	}else{
        		/* Hide Panel questions */
        		llReportTemplateQuestions.setVisibility(View.GONE);
        	}
        }
 		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // No template was found for the id, so there is nothing to start a report from.
	    if(this.reportTemplate == null){
	        return;
	    }
	    inflater.inflate(R.menu.menu_template_view, menu);
	    
	    /* Disable button add for new report*/
	    if(this.reportTemplate.getVersion() == null){
			MenuItem item = menu.findItem(R.id.menu_add);
			item.setVisible(false);
	    }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // The template is reloaded by the stored id rather than taken from the field.
            ReportTemplate reportTemplate = SQLiteHelper.getReportTemplateById(getActivity().getApplicationContext(), reportTemplateId);
            
        	Fragment fragment = new ReportEditFormFragment();
			Bundle args = new Bundle();
			// A fresh Bundle carrying only reportTemplateId is passed to the edit form.
			args.putLong("reportTemplateId", reportTemplate.getId());
			fragment.setArguments(args);    		
			FragmentManager fragmentManager = getFragmentManager();
			// The edit form replaces this preview on the back stack, so Back returns here.
			fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
			return true;
        }
 
        return super.onOptionsItemSelected(item);
    }
    
}
